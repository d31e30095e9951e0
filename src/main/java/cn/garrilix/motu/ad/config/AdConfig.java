package cn.garrilix.motu.ad.config;

import cn.garrilix.motu.photowonder.PhotoWonderConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's ad settings: no recommend partner (an empty package name) and no Facebook placement
 * ids (Facebook issues them per app), so the ad SDK serves its own ads only.
 */
public class AdConfig {

    private static AdConfig sInstance;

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
     * Builds the lock screen's ad config. Runs before the ad and charging setup that read it.
     */
    public void init() {
        lockScreenAdConfig = new JSONObject();
        try {
            lockScreenAdConfig.put("pid", PhotoWonderConfig.EventIds.LOCK_SCREEN);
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
        return "";
    }

    public String getRecommendAppName() {
        return "";
    }

    public String getRecommendToken() {
        return "";
    }

    public String getRecommendChannel() {
        return "";
    }

    /**
     * The partner's signing certificate as hex, as android.content.pm.Signature takes it.
     */
    public String getRecommendSignature() {
        return "";
    }

    public String getLockScreenPlacementId() {
        return "";
    }

    /**
     * The Facebook placement id of an ad event id (PhotoWonderConfig.EventIds), or "" for none.
     */
    public String getPlacementId(int eventId) {
        return "";
    }
}
