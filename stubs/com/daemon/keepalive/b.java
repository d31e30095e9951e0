// Stand-in for the keep-alive daemon SDK: takes the switch and does nothing here; starts no daemon.
package com.daemon.keepalive;

import android.content.Context;

public class b {

    public static void h(Context context, boolean enabled) {
    }
}
