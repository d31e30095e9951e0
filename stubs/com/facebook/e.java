// Stand-in for the Facebook SDK's initialiser: takes the context and does nothing here.
package com.facebook;

import android.content.Context;

public class e {

    public static synchronized void gw(Context context) {
    }
}
