package cn.garrilix.motu.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The editor's user settings, in one prefs file.
 */
public class AppConfig {
    /** The whole image fits in the view. */
    public static final int DISPLAY_FIT = 0;
    /** The image fills the view, cropped at the edges. */
    public static final int DISPLAY_FILL = 1;

    private static AppConfig sInstance;
    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppConfig(context);
        }
        return sInstance;
    }

    /**
     * DISPLAY_FIT (the default) or DISPLAY_FILL.
     */
    public int getDisplaySetting() {
        return prefs.getInt("display_setting", DISPLAY_FIT);
    }
}
