// Stand-in for the FTES emergency SDK: takes its settings and does nothing here.
package com.ftes.emergency;

import android.content.Context;

public class b_2 {

    private static b_2 sInstance;

    public static synchronized b_2 Lc() {
        if (sInstance == null) {
            sInstance = new b_2();
        }
        return sInstance;
    }

    public void a(Context context, Class<?> entryActivity, String key, boolean debug) {
    }
}
