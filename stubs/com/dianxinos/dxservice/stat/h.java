// Stand-in for the DX stat SDK (com.dianxinos.dxservice): logs each event, sends nothing.
package com.dianxinos.dxservice.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class h {

    private static h sInstance;

    private final Context mContext;
    private boolean mEnabled;
    private String mFilter;

    private h(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized h ca(Context context) {
        if (sInstance == null) {
            sInstance = new h(context);
        }
        return sInstance;
    }

    public void fH() {
        mEnabled = true;
    }

    public void b(boolean on, String filter) {
        mFilter = on ? filter : null;
    }

    /** Records one event. */
    public void c(String key, JSONObject value) {
        Log.i("DXStat", key + " " + value);
    }
}
