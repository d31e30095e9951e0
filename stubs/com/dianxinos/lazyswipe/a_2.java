// Stand-in for the DX lazy-swipe SDK: takes each call and does nothing here, shows nothing.
package com.dianxinos.lazyswipe;

import android.content.Context;
import android.content.res.Configuration;

public class a_2 {

    private static a_2 sInstance;

    public interface b {
        void aG(boolean isOn);
    }

    public static void aL(String env) {
    }

    public static void c(Context context) {
    }

    public static void a(Context context, Configuration newConfig) {
    }

    public static synchronized a_2 qX() {
        if (sInstance == null) {
            sInstance = new a_2();
        }
        return sInstance;
    }

    public void a(b listener) {
    }

    public void qY() {
    }
}
