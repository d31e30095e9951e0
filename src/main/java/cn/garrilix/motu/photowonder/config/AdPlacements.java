package cn.garrilix.motu.photowonder.config;

import cn.garrilix.motu.photowonder.PhotoWonderConfig;

/**
 * Ad placements of the app's own screens.
 */
public class AdPlacements {

    /**
     * The in-app full-screen ad ("inner_fullscreen" in toolbox_license.json).
     */
    public static final int FULL_SCREEN_PID = PhotoWonderConfig.EventIds.INNER_FULLSCREEN;
}
