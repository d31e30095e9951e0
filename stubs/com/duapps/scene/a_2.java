// Stand-in for the DU scene SDK: takes the builder it is given and does nothing here, shows nothing.
package com.duapps.scene;

import android.content.Context;

public class a_2 {

    public static void a(a_3 builder) {
    }

    public static class a_3 {
        public final Context mContext;
        public boolean aPu;
        public String aPv;
        public int aPw;
        public int aPx;
        public int aPy;
        public int aPz;
        public int aPE;
        public int aPF;
        public int aPG;

        public a_3(Context context) {
            mContext = context;
        }
    }
}
