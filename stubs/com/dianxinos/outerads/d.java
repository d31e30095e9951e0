// Stand-in for the DX outer-ads SDK: keeps the settings it is given, shows nothing.
package com.dianxinos.outerads;

import android.content.Context;

public class d {

    private static d sInstance;

    private Context mContext;
    private int mPid;
    private long mInstallTime;

    public static synchronized d zc() {
        if (sInstance == null) {
            sInstance = new d();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void dO(int pid) {
        mPid = pid;
    }

    public void bU(long installTime) {
        mInstallTime = installTime;
    }
}
