// Stand-in for the DX stat SDK (com.dianxinos.dxservice): logs each event, sends nothing.
package com.dianxinos.dxservice.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class h {

    private static h sInstance;

    private h() {
    }

    public static synchronized h ca(Context context) {
        if (sInstance == null) {
            sInstance = new h();
        }
        return sInstance;
    }

    public void fH() {
    }

    public void b(boolean on, String filter) {
    }

    /** Records one event. */
    public void c(String key, JSONObject value) {
        Log.i("DXStat", key + " " + value);
    }
}
