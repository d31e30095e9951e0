package cn.garrilix.motu.utils;

import android.content.Context;

/**
 * Whether the ad SDK's toolbox (its own app recommendations) is blocked in this app.
 */
public class AdSwitch {

    private static final boolean TOOLBOX_BLOCKED = false;

    /**
     * The same answer for every context; the parameter is the one the ad SDK setup passes.
     */
    public static boolean isToolboxBlocked(Context context) {
        return TOOLBOX_BLOCKED;
    }
}
