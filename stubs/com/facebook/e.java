// Stand-in for the Facebook SDK's initialiser: marks the SDK initialised.
package com.facebook;

import android.content.Context;

public class e {

    public static synchronized void gw(Context context) {
    }
}
