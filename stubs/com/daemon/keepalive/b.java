// Stand-in for the keep-alive daemon SDK: keeps its setting, starts no daemon.
package com.daemon.keepalive;

import android.content.Context;

public class b {

    public static void h(Context context, boolean enabled) {
    }
}
