// Stand-in for the DX outer-ads SDK's setup: takes the settings it is given and does nothing here, shows nothing.
package com.dianxinos.outerads;

import android.content.Context;

public class d {

    private static d sInstance;

    public static synchronized d zc() {
        if (sInstance == null) {
            sInstance = new d();
        }
        return sInstance;
    }

    public void init(Context context) {
    }

    public void dO(int pid) {
    }

    public void bU(long installTime) {
    }
}
