/*
 * Checks, one condition at a time, when the lock-screen guides may appear. The exit guide is
 * tested through isGuideDue, the dialog through showGuide and whether it started an activity, and
 * the notification through maybeShowNotification and whether a notification with id 105 was
 * posted. Each test sets one blocking condition, asserts the guide is held back, clears it and
 * moves to the next, so every false result has a single cause. Stored times are set relative to
 * the real clock through LockScreenPrefs. The default zone is set to GMT+14 before each test and
 * restored after, since the day-change steps move it to GMT-12.
 */
package cn.garrilix.lockscreen;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;

import cn.garrilix.motu.lockscreen.LockScreenGuide;
import cn.garrilix.motu.utils.LockScreenPrefs;

import com.dianxinos.lockscreen.ChargingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static cn.garrilix.motu.lockscreen.LockScreenGuide.isGuideDue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guides' limits on times set around now, each condition failing alone. System.currentTimeMillis
 * is the host's real clock here (ShadowSystemClock does not move it), so "another day" for the
 * counts is reached as a user crossing the date line does: from GMT+14 to GMT-12 the date always changes.
 */
@RunWith(cn.garrilix.AppTestRunner.class)
public class LockScreenGuideRulesTest {
    /**
     * MIN is 60,000 ms and DAY is 1,440 MIN, or 86,400,000 ms.
     */
    private static final long MIN = 60000L, DAY = 24 * 60 * MIN;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, before east changes it, so restore can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void east() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    /**
     * commit writes at once, so the next check reads the new value.
     */
    private void config(String key, boolean value) {
        app.getSharedPreferences("lock_screen_config", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * Each test calls lock(true) to show every guide is blocked in that state, then lock(false)
     * before checking the other conditions.
     */
    private void lock(boolean on) {
        ChargingManager.dh(app).bM(on);
    }

    /**
     * getNextStartedActivity takes the started intent off the queue, so each call sees only its
     * own start.
     */
    private boolean dialog() {
        LockScreenGuide.showGuide(app);
        return shadowOf(app).getNextStartedActivity() != null;
    }

    /**
     * Cancelling everything afterwards means a later call sees only a notification it posted
     * itself.
     */
    private boolean notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LockScreenGuide.maybeShowNotification();
        boolean shown = shadowOf(nm).getNotification(105) != null;
        nm.cancelAll();
        return shown;
    }

    @Test
    public void exitGuideIsDueWhenOffEnabledPastItsIntervalAndUnderItsLimits() {
        long now = System.currentTimeMillis();
        lock(true);
        assertFalse(isGuideDue(now));
        lock(false);
        config("guide_enabled", false);
        assertFalse(isGuideDue(now));
        config("guide_enabled", true);
        // A last guide one minute short of a day ago is too soon; one minute past a day ago, the
        // guide is due.
        LockScreenPrefs.saveLastGuideTime(now - DAY + MIN);
        assertFalse(isGuideDue(now));
        LockScreenPrefs.saveLastGuideTime(now - DAY - MIN);
        assertTrue(isGuideDue(now));
        // One guide shown today blocks another today, but checking at now + 2 days counts as a new
        // day. Three in all block even then, so there is also a total limit.
        LockScreenPrefs.incrementGuideCount();
        assertFalse(isGuideDue(now));
        assertTrue(isGuideDue(now + 2 * DAY));
        LockScreenPrefs.incrementGuideCount();
        LockScreenPrefs.incrementGuideCount();
        assertFalse(isGuideDue(now + 2 * DAY));
    }

    @Test
    public void dialogKeepsItsGapsAndLimitsAndThirtyMinutesAfterTheNotification() {
        long now = System.currentTimeMillis();
        lock(true);
        assertFalse(dialog());
        lock(false);
        // A screen that is not interactive blocks the dialog.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertFalse(dialog());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        config("dialog_enabled", false);
        assertFalse(dialog());
        config("dialog_enabled", true);
        // Any lock guide within the last day blocks the dialog; 0 clears the time.
        LockScreenPrefs.saveLastLockGuideTime(now - DAY + MIN);
        assertFalse(dialog());
        LockScreenPrefs.saveLastLockGuideTime(0);
        // The dialog's own gap is longer: two days minus a minute is still too soon.
        LockScreenPrefs.saveLastDialogTime(now - 2 * DAY + MIN);
        assertFalse(dialog());
        LockScreenPrefs.saveLastDialogTime(0);
        // At 29 minutes after the notification the dialog is held back; at 31 it shows.
        LockScreenPrefs.saveLastNotifyTime(now - 29 * MIN);
        assertFalse(dialog());
        LockScreenPrefs.saveLastNotifyTime(now - 31 * MIN);
        assertTrue(dialog());
        // Showing the dialog stamps both its own time and the shared lock-guide time with the
        // current clock.
        assertTrue(LockScreenPrefs.getLastDialogTime() >= now && LockScreenPrefs.getLastLockGuideTime() >= now);

        LockScreenPrefs.saveLastLockGuideTime(0);
        LockScreenPrefs.saveLastDialogTime(0);
        // With the gaps cleared the dialog is still held back, because today's count is now one.
        assertFalse(dialog()); // one a day
        LockScreenPrefs.incrementDialogCount();
        LockScreenPrefs.incrementDialogCount();
        // Two more bring the total to three. Moving to GMT-12 changes the date, so only the total
        // limit can block here.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        assertFalse(dialog()); // another day, three in all
    }

    @Test
    public void notificationKeepsItsGapsAndLimitsAndThirtyMinutesAfterTheDialog() {
        long now = System.currentTimeMillis();
        lock(true);
        assertFalse(notification());
        lock(false);
        config("notify_enabled", false);
        assertFalse(notification());
        config("notify_enabled", true);
        // The notification obeys the same one-day gap after any lock guide as the dialog does.
        LockScreenPrefs.saveLastLockGuideTime(now - DAY + MIN);
        assertFalse(notification());
        LockScreenPrefs.saveLastLockGuideTime(0);
        // Its own gap is also more than two days minus a minute.
        LockScreenPrefs.saveLastNotifyTime(now - 2 * DAY + MIN);
        assertFalse(notification());
        LockScreenPrefs.saveLastNotifyTime(0);
        // The 30-minute rule runs the other way here: the notification waits after the last
        // dialog.
        LockScreenPrefs.saveLastDialogTime(now - 29 * MIN);
        assertFalse(notification());
        LockScreenPrefs.saveLastDialogTime(now - 31 * MIN);
        assertTrue(notification());
        // Posting stamps both the notification time and the shared lock-guide time.
        assertTrue(LockScreenPrefs.getLastNotifyTime() >= now && LockScreenPrefs.getLastLockGuideTime() >= now);

        LockScreenPrefs.saveLastLockGuideTime(0);
        LockScreenPrefs.saveLastNotifyTime(0);
        // With both gaps cleared, the single notification counted today still blocks a second one.
        assertFalse(notification()); // one a day
        LockScreenPrefs.incrementNotifyCount();
        LockScreenPrefs.incrementNotifyCount();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        // After two more notifications and the date change, the total of three blocks the
        // notification.
        assertFalse(notification()); // another day, three in all
    }
}
