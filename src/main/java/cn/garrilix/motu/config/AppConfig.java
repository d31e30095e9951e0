package cn.garrilix.motu.config;

import android.content.Context;

/**
 * The editor's user settings.
 */
public class AppConfig {
    /** The whole image fits in the view. */
    public static final int DISPLAY_FIT = 0;

    private static AppConfig sInstance;

    public static synchronized AppConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppConfig();
        }
        return sInstance;
    }

    /**
     * DISPLAY_FIT: the editor has no other display setting.
     */
    public int getDisplaySetting() {
        return DISPLAY_FIT;
    }
}
