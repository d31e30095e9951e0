// Stand-in for the DX notify SDK (com.dianxinos.library.notify): takes the config it is given and does nothing here, no network.
package com.dianxinos.library.notify;

import android.content.Context;

public class c_2 {

    public static void a(d config) {
    }

    public static class d {
        public String alF;
        public Context mContext;
        public boolean alB;
        public String alE;
        public String alD;
    }
}
