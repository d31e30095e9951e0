package cn.garrilix.motu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

/**
 * The app's first start and install times. Read through PhotoWonderApplication, because the
 * application's onCreate uses them before AppContext is set up.
 */
public class AppTimes {

    private static final String PREFS_NAME = "app_times";
    private static final String KEY_FIRST_START = "first_start_time";

    /**
     * Records the time of the first start; later starts leave it as it is.
     */
    public static void init() {
        SharedPreferences prefs = getPrefs();
        if (!prefs.contains(KEY_FIRST_START)) {
            prefs.edit().putLong(KEY_FIRST_START, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Returns the first start time in ms, or 0 before init has run.
     */
    public static long getFirstStartTime() {
        return getPrefs().getLong(KEY_FIRST_START, 0);
    }

    /**
     * Returns the package's first install time in ms. When the package manager does not know it,
     * the first start time stands in for it.
     */
    public static long getInstallTime() {
        Context context = PhotoWonderApplication.getInstance();
        long installTime = 0;
        try {
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installTime > 0 ? installTime : getFirstStartTime();
    }

    private static SharedPreferences getPrefs() {
        return PhotoWonderApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
