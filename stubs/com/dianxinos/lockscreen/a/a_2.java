// Stand-in for the DX charging lock-screen SDK: base class of a lock-screen card.
package com.dianxinos.lockscreen.a;

import android.content.Context;

public abstract class a_2 {

    protected final Context mContext;

    public a_2(Context context) {
        mContext = context;
    }
}
