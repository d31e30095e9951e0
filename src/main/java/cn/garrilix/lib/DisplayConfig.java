package cn.garrilix.lib;

import cn.garrilix.lib.utils.ScreenUtils;

/**
 * The largest image the editor opens. Enabled, it follows the screen (the longer side, square);
 * disabled, it is the fixed editing size.
 */
public class DisplayConfig {
    private static final int EDIT_SIZE = 2048;
    private static boolean sEnabled = true;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * int[]{maxWidth, maxHeight}.
     */
    public static int[] getMaxImageSize() {
        if (sEnabled) {
            int side = Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            if (side > 0) {
                return new int[]{side, side};
            }
        }
        return new int[]{EDIT_SIZE, EDIT_SIZE};
    }
}
