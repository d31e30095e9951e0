// Stand-in for the DU ad SDK: its start-up hook, which takes the context and does nothing here.
package com.duapps.ad.base;

import android.content.Context;

public class h {

    public static void ct(Context context) {
    }
}
