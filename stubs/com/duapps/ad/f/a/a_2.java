// Stand-in for the DU ad SDK's toolbox settings: takes the blocked flag and does nothing here.
package com.duapps.ad.f.a;

import android.content.Context;

public class a_2 {

    private static a_2 sInstance;

    public static synchronized a_2 ft(Context context) {
        if (sInstance == null) {
            sInstance = new a_2();
        }
        return sInstance;
    }

    public void bX(boolean blocked) {
    }
}
