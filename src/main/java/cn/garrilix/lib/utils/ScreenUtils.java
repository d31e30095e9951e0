/*
 * Each call reads the system resources' display metrics anew, and dpToPx rounds dp times density,
 * so 60 dp at density 2.75 gives 165 px.
 */
package cn.garrilix.lib.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversions, read from the display's metrics.
 */
public class ScreenUtils {
    /**
     * Read only once, when the class loads, so it does not follow later changes, while
     * getScreenWidth reads the width again.
     */
    public static int screenWidth = getScreenWidth();

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
