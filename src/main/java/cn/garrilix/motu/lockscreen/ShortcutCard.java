package cn.garrilix.motu.lockscreen;

import android.content.Context;

/**
 * The charging lock screen's shortcut card. The lock screen SDK draws it.
 */
public class ShortcutCard extends com.dianxinos.lockscreen.a.a_2 {

    public ShortcutCard(Context context) {
        super(context);
    }
}
