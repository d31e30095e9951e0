// Stand-in for the DX charging lock-screen SDK: keeps only the switch, in SharedPreferences; its other calls do nothing here.
package com.dianxinos.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dianxinos.lockscreen.a.a_2;

import org.json.JSONObject;

import java.util.List;

public class ChargingManager {

    private static final String PREFS = "dx_charging_lockscreen";
    private static final String KEY_OPEN = "open";
    private static final String KEY_SET_BY_USER = "set_by_user";

    private static ChargingManager sInstance;

    private Context mContext;

    public interface d {
        void onDismiss();

        void mB();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void i(boolean flag, boolean debug) {
    }

    public static synchronized ChargingManager dh(Context context) {
        if (sInstance == null) {
            sInstance = new ChargingManager();
        }
        Context app = context.getApplicationContext();
        sInstance.mContext = app != null ? app : context;
        return sInstance;
    }

    public void a(Handler handler) {
    }

    public void a(JSONObject adConfig) {
    }

    public void a(d listener) {
    }

    public void dc(String appName) {
    }

    public void x(List<a_2> cards) {
    }

    /** The user's switch. */
    public void bM(boolean open) {
        prefs().edit().putBoolean(KEY_OPEN, open).putBoolean(KEY_SET_BY_USER, true).apply();
    }

    public boolean isOpen() {
        return prefs().getBoolean(KEY_OPEN, false);
    }

    /** Turns the lock screen on. */
    public void xC() {
        prefs().edit().putBoolean(KEY_OPEN, true).apply();
    }

    /** True once the user has set the switch by hand. */
    public boolean xD() {
        return prefs().getBoolean(KEY_SET_BY_USER, false);
    }
}
