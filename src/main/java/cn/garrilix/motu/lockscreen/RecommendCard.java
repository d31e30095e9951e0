package cn.garrilix.motu.lockscreen;

import android.content.Context;

/**
 * The charging lock screen's recommend card. The lock screen SDK draws it.
 */
public class RecommendCard extends com.dianxinos.lockscreen.a.a_2 {

    public RecommendCard(Context context) {
        super(context);
    }
}
