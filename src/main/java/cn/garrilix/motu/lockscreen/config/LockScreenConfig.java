package cn.garrilix.motu.lockscreen.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

/**
 * Settings of the lock-screen guides, kept in the "lock_screen_config" preferences with defaults:
 * the switches, the intervals in hours and the daily and total limits of the exit guide, the guide
 * dialog and the guide notification.
 */
public class LockScreenConfig {

    // Exit guide (MainActivity's back press)

    public static boolean isGuideEnabled() {
        return getPrefs().getBoolean("guide_enabled", true);
    }

    /**
     * Hours between two exit guides.
     */
    public static int getGuideIntervalHours() {
        return getPrefs().getInt("guide_interval_hours", 24);
    }

    public static int getMaxGuidePerDay() {
        return getPrefs().getInt("guide_max_per_day", 1);
    }

    public static int getMaxGuideTotal() {
        return getPrefs().getInt("guide_max_total", 3);
    }

    // Guide dialog

    public static boolean isDialogEnabled() {
        return getPrefs().getBoolean("dialog_enabled", true);
    }

    /**
     * Hours from the last lock-screen guide of any kind to a dialog.
     */
    public static int getDialogIntervalHours() {
        return getPrefs().getInt("dialog_interval_hours", 24);
    }

    /**
     * Hours between two dialogs.
     */
    public static int getDialogPopupIntervalHours() {
        return getPrefs().getInt("dialog_popup_interval_hours", 48);
    }

    public static int getMaxDialogPerDay() {
        return getPrefs().getInt("dialog_max_per_day", 1);
    }

    public static int getMaxDialogTotal() {
        return getPrefs().getInt("dialog_max_total", 3);
    }

    // Guide notification

    public static boolean isNotifyEnabled() {
        return getPrefs().getBoolean("notify_enabled", true);
    }

    /**
     * Hours from the last lock-screen guide of any kind to a notification.
     */
    public static int getNotifyIntervalHours() {
        return getPrefs().getInt("notify_interval_hours", 24);
    }

    /**
     * Hours between two notifications.
     */
    public static int getNotifyPopupIntervalHours() {
        return getPrefs().getInt("notify_popup_interval_hours", 48);
    }

    public static int getMaxNotifyPerDay() {
        return getPrefs().getInt("notify_max_per_day", 1);
    }

    public static int getMaxNotifyTotal() {
        return getPrefs().getInt("notify_max_total", 3);
    }

    private static SharedPreferences getPrefs() {
        return PhotoWonderApplication.getInstance().getSharedPreferences("lock_screen_config", Context.MODE_PRIVATE);
    }
}
