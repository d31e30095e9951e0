package cn.garrilix.motu.lockscreen;

import android.content.Context;

/**
 * The charging lock screen's promotion card. The lock screen SDK draws it.
 */
public class PromotionCard extends com.dianxinos.lockscreen.a.a_2 {

    public PromotionCard(Context context) {
        super(context);
    }
}
