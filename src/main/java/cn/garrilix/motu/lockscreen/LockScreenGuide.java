/*
 * Decides when to show a lock-screen guide dialog or bottom notification, using ChargingManager
 * state, LockScreenConfig limits, and LockScreenPrefs counters and timestamps. showGuide and
 * maybeShowNotification each check several things first. The feature must not already be open and
 * must be enabled. Enough hours must have passed since the last guide of any kind and since the
 * last one of the same kind. Daily and total counts must be under their caps, and the other kind
 * must not have appeared in the last 30 minutes. When the checks pass, the display is recorded in
 * prefs and reported as a stats event.
 */
package cn.garrilix.motu.lockscreen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.garrilix.motu.lockscreen.config.LockScreenConfig;
import cn.garrilix.motu.photowonder.CommonFragmentActivity;
import cn.garrilix.motu.photowonder.LockScreenSettingActivity;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.LockScreenPrefs;
import cn.garrilix.motu.utils.StatsReporter;

import com.dianxinos.lockscreen.ChargingManager;
import com.meipai.tupian.picture.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the lock screen guide popup dialog and the bottom notifications
 *
 */
public class LockScreenGuide {

    /**
     * Check whether guide is due
     * @param currentTime
     * @return - whether guide shall be shown
     */
    public static boolean isGuideDue(long currentTime) {
        Context context = PhotoWonderApplication.getInstance();
        ChargingManager chargingManager = ChargingManager.dh(context);

        // Hours are converted at 3,600,000 ms each, so a 24-hour interval needs more than
        // 86,400,000 ms. Because of Math.abs, a saved time far enough in the future also passes.
        return !chargingManager.isOpen()
                && LockScreenConfig.isGuideEnabled()
                && Math.abs(currentTime - LockScreenPrefs.getLastGuideTime()) > LockScreenConfig.getGuideIntervalHours() * 3600000L
                && LockScreenPrefs.getGuideCountToday(currentTime) < LockScreenConfig.getMaxGuidePerDay()
                && LockScreenPrefs.getGuideCountTotal() < LockScreenConfig.getMaxGuideTotal();
    }


    /**
     * Shows the lock screen dialog if it is due. Also saves corresponding
     * timestamps and other data.
     * @param context
     */
    public static void showGuide(Context context) {
        long currentTime = System.currentTimeMillis();
        long lastLockGuideTime = LockScreenPrefs.getLastLockGuideTime();

        Context appContext = PhotoWonderApplication.getInstance();
        ChargingManager chargingManager = ChargingManager.dh(appContext);

        // Any failing check returns before any pref is written. The last check is not wrapped in
        // Math.abs, so a saved notification time later than now keeps blocking. It requires 30 *
        // 60 * 1000 = 1,800,000 ms since the last notification.
        if (chargingManager.isOpen()
                || !com.dianxinos.lockscreen.c.b.dv(appContext)
                || !LockScreenConfig.isDialogEnabled()
                || !(Math.abs(currentTime - lastLockGuideTime) > LockScreenConfig.getDialogIntervalHours() * 3600000L)
                || !(Math.abs(currentTime - LockScreenPrefs.getLastDialogTime()) > LockScreenConfig.getDialogPopupIntervalHours() * 3600000L)
                || LockScreenPrefs.getDialogCountToday(currentTime) >= LockScreenConfig.getMaxDialogPerDay()
                || LockScreenPrefs.getDialogCountTotal() >= LockScreenConfig.getMaxDialogTotal()
                || currentTime - LockScreenPrefs.getLastNotifyTime() < 30 * 60 * 1000) {
           return;
        }

        // These prefs are written before the fragment is started, so the dialog counts as shown
        // regardless of what the start does.
        LockScreenPrefs.saveLastLockGuideTime(currentTime);
        LockScreenPrefs.incrementDialogCount();
        LockScreenPrefs.saveLastDialogTime(currentTime);

        // Opens LockScreenDialogFragment inside CommonFragmentActivity; that fragment's enable
        // button cancels notification 105.
        CommonFragmentActivity.startFragment(context, LockScreenDialogFragment.class.getName(), true);

        JSONObject jsonObject = new JSONObject();
        // A JSONException skips the report.
        try {
            jsonObject.put("lstash", 1);
            StatsReporter.getInstance(PhotoWonderApplication.getInstance()).report("lsguide", jsonObject);
        } catch (JSONException e) {
        }
    }


    /**
     * Checks whether we can show a bottom notification, and if yes - shows it
     */
    public static void maybeShowNotification() {
        long currentTime = System.currentTimeMillis();
        long lastLockGuideTime = LockScreenPrefs.getLastLockGuideTime();
        // The total is read once, so the same value is checked against the cap and then passed on
        // incremented.
        int notifyCountTotal = LockScreenPrefs.getNotifyCountTotal();

        if (ChargingManager.dh(PhotoWonderApplication.getInstance()).isOpen()
                || !LockScreenConfig.isNotifyEnabled()
                || !(Math.abs(currentTime - lastLockGuideTime) > LockScreenConfig.getNotifyIntervalHours() * 3600000L)
                || !(Math.abs(currentTime - LockScreenPrefs.getLastNotifyTime()) > LockScreenConfig.getNotifyPopupIntervalHours() * 3600000L)
                || LockScreenPrefs.getNotifyCountToday(currentTime) >= LockScreenConfig.getMaxNotifyPerDay()
                || notifyCountTotal >= LockScreenConfig.getMaxNotifyTotal()
                || currentTime - LockScreenPrefs.getLastDialogTime() <= 30 * 60 * 1000) {
            return;
        }

        // Passes false for skipCounters, so the timestamps and the count are saved once the
        // notification posts.
        showNotification(currentTime, notifyCountTotal + 1, false);
    }


    /**
     * Shows bottom notification.
     * @param currentTime - the current time
     * @param notifyCount - the new total count of notifications
     * @param skipCounters - whether to leave the saved timestamps and
     *        counters unchanged
     */
    public static void showNotification(long currentTime, int notifyCount, boolean skipCounters) {

        Context context = PhotoWonderApplication.getInstance();

        NotificationManager notificationManager =
                (NotificationManager) PhotoWonderApplication.getInstance()
                        .getSystemService(Context.NOTIFICATION_SERVICE);


		String tickerText;
		String contentText;

        tickerText = context.getResources().getString(R.string.lock_screen_switch);
        contentText = context.getResources().getString(R.string.swipe_setting_description);

        // Tapping the notification or its button opens LockScreenSettingActivity with extra_from
        // set to 1. FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
        Intent clickTarget = new Intent(context, LockScreenSettingActivity.class);
        clickTarget.putExtra("extra_from", 1);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				clickTarget, PendingIntent.FLAG_CANCEL_CURRENT);

		RemoteViews notiContent = new RemoteViews(context.getPackageName(),
				R.layout.lock_screen_guide_notification);

        notiContent.setTextViewText(R.id.bt_optimize_new,
                context.getString(R.string.window_notify_start_txt));
        notiContent.setOnClickPendingIntent(R.id.bt_optimize_new, pendingIntent);
		notiContent.setTextViewText(R.id.ls_guide_notification_title, tickerText);
		notiContent.setTextViewText(R.id.ls_guide_notification_content, contentText);

        // Built through Notification's public fields with a custom RemoteViews layout.
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        Notification notification = new Notification();
        notiContent.setImageViewResource(R.id.ls_guide_notification_icon,
                R.drawable.ls_guide_noti_left_icon);
        notification.icon = R.drawable.ls_guide_noti_left_icon;

		notification.tickerText = tickerText;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = notiContent;
		notification.contentIntent = pendingIntent;

        // Any earlier notification with id 105 is removed before the new one is posted.
        notificationManager.cancel(105);

        try {
            notificationManager.notify(105, notification);
            // Counters and timestamps change only after notify returns, so a SecurityException
            // leaves them untouched and skips the report.
            if (!skipCounters) {
                LockScreenPrefs.saveLastLockGuideTime(currentTime);
                LockScreenPrefs.incrementNotifyCount();

                LockScreenPrefs.saveLastNotifyTime(currentTime);
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lsnosh", 1);
                StatsReporter.getInstance(PhotoWonderApplication.getInstance()).report("lsguide", jsonObject);
            } catch (JSONException e) {
            }
        } catch (SecurityException securityException) {
        }
    }
}
