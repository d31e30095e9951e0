// Stand-in for the DX outer-ads SDK: builds the card view of an ad.
package com.dianxinos.outerads.ad.base;

import android.content.Context;

import com.dianxinos.outerads.ad.view.BaseCardView;
import com.duapps.ad.entity.a.d;

public class a_2 {

    public static BaseCardView a(Context context, ADCardController.ADCardType type, d ad) {
        if (ad == null) {
            return null;
        }
        return new BaseCardView(context, ad);
    }
}
