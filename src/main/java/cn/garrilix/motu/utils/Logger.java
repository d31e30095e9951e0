package cn.garrilix.motu.utils;

import android.util.Log;

/**
 * The app's own log: debug lines are kept out of release builds.
 */
public class Logger {
    public static void d(String tag, String msg) {
        if (!AppConfig.IS_RELEASE) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
