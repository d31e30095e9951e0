package cn.garrilix.motu.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.photowonder.PhotoWonderConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's ad settings, kept in the "ad_config" preferences. Every setting has a default: no
 * recommend partner (an empty package name) and no Facebook placement ids (Facebook issues them per
 * app), so the ad SDK serves its own ads only.
 */
public class AdConfig {

    private static AdConfig sInstance;

    private SharedPreferences prefs;

    private JSONObject lockScreenAdConfig;

    private AdConfig() {
    }

    public static synchronized AdConfig getInstance() {
        if (sInstance == null) {
            sInstance = new AdConfig();
        }
        return sInstance;
    }

    /**
     * Opens the settings and builds the lock screen's ad config from them. Runs before the ad and
     * charging setup that read them.
     */
    public void init() {
        prefs = PhotoWonderApplication.getInstance().getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        lockScreenAdConfig = new JSONObject();
        try {
            lockScreenAdConfig.put("pid", PhotoWonderConfig.EventIds.EVENT_ID_08);
            lockScreenAdConfig.put("fbid", getLockScreenPlacementId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock screen's ad placement: {"pid": ad event id, "fbid": Facebook placement id}.
     */
    public JSONObject getLockScreenAdConfig() {
        return lockScreenAdConfig;
    }

    public String getRecommendPackageName() {
        return prefs.getString("recommend_package_name", "");
    }

    public String getRecommendAppName() {
        return prefs.getString("recommend_app_name", "");
    }

    public String getRecommendToken() {
        return prefs.getString("recommend_token", "");
    }

    public String getRecommendChannel() {
        return prefs.getString("recommend_channel", "");
    }

    /**
     * The partner's signing certificate as hex, as android.content.pm.Signature takes it.
     */
    public String getRecommendSignature() {
        return prefs.getString("recommend_signature", "");
    }

    public String getLockScreenPlacementId() {
        return prefs.getString("fb_placement_lockscreen", "");
    }

    /**
     * The Facebook placement id of an ad event id (PhotoWonderConfig.EventIds), or "" for none.
     */
    public String getPlacementId(int eventId) {
        return prefs.getString("fb_placement_" + eventId, "");
    }
}
