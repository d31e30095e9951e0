package cn.garrilix.motu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import java.util.Calendar;

/**
 * Times and counts of the lock-screen guides, in one preferences file. Three guides are counted:
 * the exit guide (MainActivity's back press), the guide dialog and the guide notification. Each
 * count is kept as a total and as a count for the local day of its last increment, so that on a
 * new day the day's count reads 0.
 */
public class LockScreenPrefs {

    private static final String PREFS_NAME = "lock_screen_prefs";

    private static final String GUIDE = "guide";
    private static final String DIALOG = "dialog";
    private static final String NOTIFY = "notify";

    private static final String KEY_GUIDE_TIME = "guide_time";
    private static final String KEY_DIALOG_TIME = "dialog_time";
    private static final String KEY_NOTIFY_TIME = "notify_time";
    private static final String KEY_LOCK_GUIDE_TIME = "lock_guide_time";

    // Exit guide

    public static void saveLastGuideTime(long time) {
        putLong(KEY_GUIDE_TIME, time);
    }

    public static long getLastGuideTime() {
        return getPrefs().getLong(KEY_GUIDE_TIME, 0);
    }

    public static void incrementGuideCount() {
        increment(GUIDE);
    }

    public static int getGuideCountToday(long now) {
        return getCountToday(GUIDE, now);
    }

    public static int getGuideCountTotal() {
        return getCountTotal(GUIDE);
    }

    // Guide dialog

    public static void saveLastDialogTime(long time) {
        putLong(KEY_DIALOG_TIME, time);
    }

    public static long getLastDialogTime() {
        return getPrefs().getLong(KEY_DIALOG_TIME, 0);
    }

    public static void incrementDialogCount() {
        increment(DIALOG);
    }

    public static int getDialogCountToday(long now) {
        return getCountToday(DIALOG, now);
    }

    public static int getDialogCountTotal() {
        return getCountTotal(DIALOG);
    }

    // Guide notification

    public static void saveLastNotifyTime(long time) {
        putLong(KEY_NOTIFY_TIME, time);
    }

    public static long getLastNotifyTime() {
        return getPrefs().getLong(KEY_NOTIFY_TIME, 0);
    }

    /**
     * Counts one guide notification.
     */
    public static void incrementNotifyCount() {
        increment(NOTIFY);
    }

    public static int getNotifyCountToday(long now) {
        return getCountToday(NOTIFY, now);
    }

    public static int getNotifyCountTotal() {
        return getCountTotal(NOTIFY);
    }

    // Any lock-screen guide stamps one time

    public static void saveLastLockGuideTime(long time) {
        putLong(KEY_LOCK_GUIDE_TIME, time);
    }

    public static long getLastLockGuideTime() {
        return getPrefs().getLong(KEY_LOCK_GUIDE_TIME, 0);
    }

    /**
     * Whether the user came to the app on their own rather than through an ad campaign. The
     * install's attribution is not stored, so every user counts as organic.
     */
    public static boolean isOrganic() {
        return true;
    }

    private static SharedPreferences getPrefs() {
        return PhotoWonderApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    private static void increment(String name) {
        SharedPreferences prefs = getPrefs();
        int today = dayOf(System.currentTimeMillis());
        prefs.edit()
                .putInt(name + "_day", today)
                .putInt(name + "_today", countOn(prefs, name, today) + 1)
                .putInt(name + "_total", prefs.getInt(name + "_total", 0) + 1)
                .apply();
    }

    private static int getCountToday(String name, long now) {
        return countOn(getPrefs(), name, dayOf(now));
    }

    private static int getCountTotal(String name) {
        return getPrefs().getInt(name + "_total", 0);
    }

    /**
     * The day's count, or 0 when the last increment was on another day.
     */
    private static int countOn(SharedPreferences prefs, String name, int day) {
        return prefs.getInt(name + "_day", 0) == day ? prefs.getInt(name + "_today", 0) : 0;
    }

    /**
     * The local date of time as yyyymmdd, e.g. 20240131.
     */
    private static int dayOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
