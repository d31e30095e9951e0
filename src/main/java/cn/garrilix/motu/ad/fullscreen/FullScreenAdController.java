/*
 * Decides whether a full-screen ad may be loaded or shown, and launches FullScreenAdActivity when
 * it may. Both gate methods read the organic flag from LockScreenPrefs and check the config
 * switch, the protect time against the app's run time, the gap since the last show, the daily show
 * limit and z.fo. The reporting gate checks the limit before the gap, also needs a loaded ad, and
 * reports each failure as in_full_ad_error with an error code. preloadAd uses the silent gate to
 * start a fill, and showAd uses the reporting gate and then records the show time and daily count
 * in FullscreenAdConfig.
 */
package cn.garrilix.motu.ad.fullscreen;

import android.content.Context;
import android.content.Intent;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.LockScreenPrefs;
import cn.garrilix.motu.utils.Logger;
import cn.garrilix.motu.utils.StatsReporter;

import com.duapps.ad.base.z;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenAdController {

    private final Context mContext;

    private final FullScreenAdManager adManager;

    private static FullScreenAdController instance;

    /**
     * Fills the loader only when the gate passes, so no request is made while the switch is off or
     * a limit is hit.
     */
    public void preloadAd() {

        if (canShowAd()) {
            adManager.fill();
        }
    }

    /**
     * Silent gate used before filling; it has no loaded-ad check, so it can pass before anything
     * is loaded.
     */
    private boolean canShowAd() {

        boolean isOrganic = LockScreenPrefs.isOrganic();

        if (!FullscreenAdConfig.isSwitchOn(isOrganic)) {

            Logger.d("FullScreenAdController", "isOrganic = " + isOrganic
                            + " ,full screen ad switch is off");
            return false;
        }

        int proTime = FullscreenAdConfig.getProTime(isOrganic);

        Logger.d("FullScreenAdController", "proTime : " + proTime);

        long runTime = com.appstate.runtime.RunTimeTracker.getInstance().getRunTime();

        // Blocks ads until the app has run proTime hours. The trailing l makes the last
        // multiplication long: 24 h gives 86,400,000 ms. A proTime of 0 never blocks.
        if (proTime * 60 * 60 * 1000l > runTime) {
            Logger.d("FullScreenAdController", "isOrganic = " + isOrganic
                            + " ,full screen in protect time, proTime = " + proTime);
            return false;
        }

        long lastShowTime = FullscreenAdConfig.getLastShowTime();

        int interval = FullscreenAdConfig.getIntervalTime(isOrganic);

        Logger.d("FullScreenAdController", "intervalTime : " + interval);

        // A stored time of 0 means no show was recorded, so the gap rule is skipped. With the
        // default interval of 1 hour, a show 30 minutes ago gives 1,800,000 < 3,600,000 and
        // blocks.
        if (lastShowTime > 0
                        && System.currentTimeMillis() - lastShowTime < interval * 60 * 60 * 1000l) {

            return false;
        }

        // With the stored default of 0, the test below fails even at a count of 0, so shows need a
        // positive limit from parseConfig.
        int showLimit = FullscreenAdConfig.getShowLimit(isOrganic);

        // Reset the daily show count once a day has passed since the counting began
        if (System.currentTimeMillis() - FullscreenAdConfig.getBeginTime() > 24 * 60 * 60 * 1000l) {
            // Only the count is cleared here. fs_begin stays old until showAd, which sees the
            // stale begin time and starts a new window at count 1.
            FullscreenAdConfig.setShowCount(0);
        }

        int showCount = FullscreenAdConfig.getShowCount();

        if (showLimit <= showCount) {

            Logger.d("FullScreenAdController", "isOrganic = " + isOrganic
                            + " ,full screen in show limit, showLimit = " + showLimit
                            + " ,showCount = " + showCount);

            return false;
        }

        if (!z.fo(mContext)) {

            Logger.d("FullScreenAdController", "isOrganic = " + isOrganic
                    + " ,full screen network is not available");

            return false;
        }

        return true;
    }

    /**
     * Same checks as canShowAd plus the loaded-ad check, and each failure is reported with its own
     * code: error1 switch off, error2 protect time, error3 show limit, error4 interval, error5
     * z.fo false, error6 nothing loaded. The limit is tested before the interval here, so when
     * both fail the report says error3.
     */
    private boolean canShowAdWithErrorReport() {

        boolean isOrganic = LockScreenPrefs.isOrganic();

        if (!FullscreenAdConfig.isSwitchOn(isOrganic)) {

            Logger.d("FullScreenAdController", "isOrganic = " + isOrganic
                            + " ,full screen ad switch is off");
            JSONObject srcValue = new JSONObject();
            try {
                srcValue.put("error_code", "error1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatsReporter.getInstance(mContext).report("in_full_ad_error", srcValue);
            return false;
        }

        int proTime = FullscreenAdConfig.getProTime(isOrganic);

        Logger.d("FullScreenAdController", "proTime : " + proTime);

        long runTime = com.appstate.runtime.RunTimeTracker.getInstance().getRunTime();

        if (proTime * 60 * 60 * 1000l > runTime) {
            Logger.d("FullScreenAdController", "isOrganic = " + isOrganic
                            + " ,full screen in protect time, proTime = " + proTime);
            JSONObject srcValue = new JSONObject();
            try {
                srcValue.put("error_code", "error2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatsReporter.getInstance(mContext).report("in_full_ad_error", srcValue);
            return false;
        }

        int showLimit = FullscreenAdConfig.getShowLimit(isOrganic);

        // Clears a day-old count before the limit test, so yesterday's count cannot block the
        // first show of a new window.
        if (System.currentTimeMillis() - FullscreenAdConfig.getBeginTime() > 24 * 60 * 60 * 1000l) {
            FullscreenAdConfig.setShowCount(0);
        }

        int showCount = FullscreenAdConfig.getShowCount();

        if (showLimit <= showCount) {

            Logger.d("FullScreenAdController", "isOrganic = " + isOrganic
                            + " ,full screen in show limit, showLimit = " + showLimit
                            + " ,showCount = " + showCount);
            JSONObject srcValue = new JSONObject();
            try {
                srcValue.put("error_code", "error3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatsReporter.getInstance(mContext).report("in_full_ad_error", srcValue);
            return false;
        }

        long lastShowTime = FullscreenAdConfig.getLastShowTime();

        int interval = FullscreenAdConfig.getIntervalTime(isOrganic);

        Logger.d("FullScreenAdController", "intervalTime : " + interval);

        if (lastShowTime > 0
                        && System.currentTimeMillis() - lastShowTime < interval * 60 * 60 * 1000l) {
            JSONObject srcValue = new JSONObject();
            try {
                srcValue.put("error_code", "error4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatsReporter.getInstance(mContext).report("in_full_ad_error", srcValue);
            return false;
        }

        if (!z.fo(mContext)) {

            Logger.d("FullScreenAdController", "isOrganic = " + isOrganic
                    + " ,full screen network is not available");
            JSONObject srcValue = new JSONObject();
            try {
                srcValue.put("error_code", "error5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatsReporter.getInstance(mContext).report("in_full_ad_error", srcValue);
            return false;
        }

        // Only this gate needs a loaded ad, because the activity finishes at once when the loader
        // hands it none.
        if (!adManager.isAdLoaded()) {
            Logger.d("FullScreenAdController", "ad not loaded");
            JSONObject srcValue = new JSONObject();
            try {
                srcValue.put("error_code", "error6");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatsReporter.getInstance(mContext).report("in_full_ad_error", srcValue);
            return false;
        }

        return true;
    }

    /**
     * Keeping the application context means the singleton holds no activity.
     */
    private FullScreenAdController(Context context) {

        mContext = context.getApplicationContext();

        adManager = FullScreenAdManager.getInstance();
    }

    /**
     * Lazily creates the single instance from the application object. The second null check inside
     * the lock stops two threads that both saw null from building two controllers.
     */
    public static FullScreenAdController getInstance() {

        if (instance == null) {

            synchronized (FullScreenAdController.class) {

                if (instance == null) {

                    instance = new FullScreenAdController(PhotoWonderApplication.getInstance());
                }
            }
        }

        return instance;
    }

    /**
     * Returns false without launching anything when the reporting gate fails. Otherwise it starts
     * the activity and returns true, even though the activity can still finish without showing an
     * ad.
     */
    public boolean showAd(String from) {

        boolean result = true;

        if (!canShowAdWithErrorReport()) {
            result = false;

        } else {
            Intent intent = new Intent(mContext, FullScreenAdActivity.class);

            intent.putExtra("mFrom", from);

            // NEW_TASK is required because mContext is the application context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);

            mContext.startActivity(intent);

            // Show time and count are recorded when the launch is requested, not when the ad
            // appears, so a launch that ends with no ad still uses up the interval and a daily
            // slot.
            FullscreenAdConfig.recordShowTime();

            int showCount;

            // Starts a new 24-hour window on the first show after the old one expires, and
            // fs_begin defaults to 0, so the very first show lands here. Example: begin 30 hours
            // ago with count 3 gives begin = now and count 1; begin 5 hours ago with count 2 gives
            // count 3.
            if (System.currentTimeMillis() - FullscreenAdConfig.getBeginTime() > 24 * 60 * 60
                            * 1000l) {
                FullscreenAdConfig.recordBeginTime();
                showCount = 1;
            } else {

                showCount = FullscreenAdConfig.getShowCount() + 1;
            }

            FullscreenAdConfig.setShowCount(showCount);
        }

        return result;
    }
}
