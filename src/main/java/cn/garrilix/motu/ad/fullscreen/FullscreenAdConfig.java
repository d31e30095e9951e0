/*
 * Stores the full-screen ad settings and show bookkeeping through static accessors over the
 * private "innerfullscreen" SharedPreferences. parseConfig copies a JSON config into it, and the
 * getters pick the fs_org_* key or the plain key by their flag. recordShowTime, setShowCount and
 * recordBeginTime keep the last show time, the count and the start of the current 24-hour window,
 * which FullScreenAdController reads and writes.
 */
package cn.garrilix.motu.ad.fullscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FullscreenAdConfig {

    /**
     * Empty or null input changes nothing, and an unparsable string throws before any put, so
     * nothing is applied.
     */
    public static void parseConfig(String json) {

        if (!TextUtils.isEmpty(json)) {

            Logger.d("FullscreenAdConfig", "parseInnerFullScreenAd : " + json);

            SharedPreferences.Editor editor = getSharedPreferences().edit();

            try {
                JSONObject jo = new JSONObject(json);

                // The switch defaults here differ from isSwitchOn: a parsed config without
                // fs_switch turns the plain switch on, while before any config is parsed the
                // getter returns false.
                editor.putBoolean("fs_switch", jo.optBoolean("fs_switch", true));
                editor.putBoolean("fs_org_switch", jo.optBoolean("fs_org_switch", false));

                // A missing limit reads as 0 and is stored, while a negative one is skipped and
                // leaves the previous value; for example, -1 keeps the old limit.
                int limit = jo.optInt("fs_show_limit");

                if (limit >= 0) {
                    editor.putInt("fs_show_limit", limit);
                }

                limit = jo.optInt("fs_org_show_limit");

                if (limit >= 0) {
                    editor.putInt("fs_org_show_limit", limit);
                }

                // Protect and interval times are whole hours. Missing keys store 24 and 1, the
                // same values the getters fall back to.
                int proTime = jo.optInt("fs_pro_time", 24);

                if (proTime >= 0) {
                    editor.putInt("fs_pro_time", proTime);
                }

                proTime = jo.optInt("fs_org_pro_time", 24);

                if (proTime >= 0) {
                    editor.putInt("fs_org_pro_time", proTime);
                }

                int interval = jo.optInt("fs_interval_time", 1);

                if (interval >= 0) {
                    editor.putInt("fs_interval_time", interval);
                }

                interval = jo.optInt("fs_org_interval_time", 1);

                if (interval >= 0) {
                    editor.putInt("fs_org_interval_time", interval);
                }

                // apply writes to disk asynchronously, but later reads through the same
                // SharedPreferences see the new values at once.
                editor.apply();

            } catch (JSONException e) {
            }

        }
    }

    private static SharedPreferences getSharedPreferences() {

        return PhotoWonderApplication.getInstance().getSharedPreferences(
                "innerfullscreen",
                Context.MODE_PRIVATE);
    }

    public static boolean isSwitchOn(boolean isOrganic) {

        // Organic users read the fs_org_* keys, and every other getter below splits the same way.
        if (isOrganic) {
            return getSharedPreferences().getBoolean(
                            "fs_org_switch", false);
        }

        return getSharedPreferences().getBoolean("fs_switch", false);
    }

    public static int getProTime(boolean isOrganic) {

        if (isOrganic) {

            return getSharedPreferences().getInt("fs_org_pro_time",
                            24);
        }

        return getSharedPreferences().getInt("fs_pro_time", 24);
    }

    public static int getShowLimit(boolean isOrganic) {

        if (isOrganic) {

            return getSharedPreferences().getInt("fs_org_show_limit",
                            0);
        }

        return getSharedPreferences().getInt("fs_show_limit", 0);
    }

    public static int getIntervalTime(boolean isOrganic) {

        if (isOrganic) {

            return getSharedPreferences().getInt(
                            "fs_org_interval_time", 1);
        }

        return getSharedPreferences().getInt("fs_interval_time", 1);
    }

    /**
     * 0 means no show has been recorded, which both gates treat as no interval to wait.
     */
    public static long getLastShowTime() {

        return getSharedPreferences().getLong("fs_show_time", 0);
    }

    public static void recordShowTime() {

        SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.putLong("fs_show_time", System.currentTimeMillis());

        editor.apply();
    }

    public static int getShowCount() {

        return getSharedPreferences().getInt("fs_show_count", 0);
    }
    
    public static void setShowCount(int count) {

        SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.putInt("fs_show_count", count);

        editor.apply();
    }
    
    /**
     * Reads 0 before the first show, so the elapsed-day tests see a long gap and start a new
     * window.
     */
    public static long getBeginTime() {
        
        return getSharedPreferences().getLong("fs_begin", 0);
    }
    
    public static void recordBeginTime() {
        
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        
        editor.putLong("fs_begin", System.currentTimeMillis());

        editor.apply();
    }
}
