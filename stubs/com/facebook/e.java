// Stand-in for the Facebook SDK's initialiser: marks the SDK initialised.
package com.facebook;

import android.content.Context;

public class e {

    private static volatile boolean sInitialized;

    public static synchronized void gw(Context context) {
        sInitialized = true;
    }
}
