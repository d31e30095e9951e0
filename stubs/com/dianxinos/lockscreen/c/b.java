// Stand-in for the DX charging lock-screen SDK: may a lock-screen guide show now (screen interactive).
package com.dianxinos.lockscreen.c;

import android.content.Context;
import android.os.PowerManager;

public class b {

    public static boolean dv(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
