/*
 * Robolectric tests that walk a new user through the lock screen in three ways: the setting screen
 * reached from the main menu, the guide shown when leaving the main screen, and the 12-hour
 * periodic alarm. The helper main() builds the main screen, runs its posted work and empties the
 * queue of started activities, so each test begins with no pending start. started() then hands
 * back only starts inside the app's photowonder package. Within a test, the guide times and lock
 * state that one step records decide what the next step shows, so the steps must run in the
 * written order.
 */
package cn.garrilix.lockscreen;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.motu.alarm.AlarmActions;
import cn.garrilix.motu.lockscreen.LockScreenDialogFragment;
import cn.garrilix.motu.lockscreen.LockScreenGuide;
import cn.garrilix.motu.photowonder.CommonFragmentActivity;
import cn.garrilix.motu.photowonder.LockScreenSettingActivity;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.utils.LockScreenPrefs;

import com.dianxinos.lockscreen.ChargingManager;
import com.meipai.tupian.picture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen's three jobs as a new user meets them: the setting screen, the exit guide and
 * the guides of the 12-hourly check.
 */
@RunWith(cn.garrilix.AppTestRunner.class)
public class LockScreenJobsTest {
    /**
     * Shared by the helpers and the tests; the shadow of this application collects every activity
     * start that the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private boolean lockOn() {
        return ChargingManager.dh(app).isOpen();
    }

    /** The next activity started (the enter ad aside). */
    private Intent started() {
        // Pops started intents until one whose class lies in the photowonder package, or null once
        // the queue is empty; if an ad start comes before the guide, the ad is thrown away and the
        // guide is returned. Skipped intents are used up.
        Intent i;
        do {
            i = shadowOf(app).getNextStartedActivity();
        } while (i != null && !i.getComponent().getClassName().startsWith("cn.garrilix.motu.photowonder"));
        return i;
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup so its activity starts reach the queue before it is
        // emptied.
        ShadowLooper.idleMainLooper();
        while (started() != null) ;
        return main;
    }

    private static int switchRes(android.app.Activity a) {
        // Reads the resource the switch drawable was built from, so the tests check what the
        // switch shows apart from the stored lock state.
        return shadowOf(((ImageView) a.findViewById(R.id.setting_switch)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingScreenFromMenuTurnsOnAtOnceAndOffOnlyThroughTheDialogsOk() {
        MainActivity main = main();
        main.findViewById(R.id.menu).performClick();
        main.findViewById(R.id.pop_menu_lock_screen).performClick();
        // Built from the intent the menu entry started, so the setting screen gets the same extras
        // as a real launch; for a new user the switch starts off.
        LockScreenSettingActivity setting = Robolectric.buildActivity(LockScreenSettingActivity.class, started()).setup().get();
        assertEquals(R.drawable.dx_toggle_button_off, switchRes(setting));

        View row = setting.findViewById(R.id.setting_switch_layout);
        // Turning on needs no confirmation: one tap switches the lock on and the icon follows.
        row.performClick();
        assertTrue(lockOn());
        assertEquals(R.drawable.dx_toggle_button_on, switchRes(setting));

        row.performClick();
        // Turning off goes through a dialog; cancel closes it and leaves both the lock and the
        // icon on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.lock_screen_retention_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(lockOn());
        assertEquals(R.drawable.dx_toggle_button_on, switchRes(setting));

        row.performClick();
        // Only OK in that dialog turns the lock off and sets the icon back to off.
        ShadowDialog.getLatestDialog().findViewById(R.id.lock_screen_retention_ok).performClick();
        assertFalse(lockOn());
        assertEquals(R.drawable.dx_toggle_button_off, switchRes(setting));
    }

    @Test
    public void exitGuideShowsOnceThenEnableTurnsTheLockScreenOn() {
        MainActivity main = main();
        // For a new user, back on the main screen starts the guide: the fragment host activity,
        // with the fragment's class name in the fragment_name extra.
        main.onBackPressed();
        Intent guide = started();
        assertEquals(CommonFragmentActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(LockScreenDialogFragment.class.getName(), guide.getStringExtra("fragment_name"));
        // Recorded: not due again, and the other guides wait their interval from it.
        assertFalse(LockScreenGuide.isGuideDue(System.currentTimeMillis()));
        assertEquals(1, LockScreenPrefs.getGuideCountTotal());
        // Less than 60000 ms between now and the stored guide time shows the time was written when
        // back was pressed.
        assertTrue(System.currentTimeMillis() - LockScreenPrefs.getLastLockGuideTime() < 60000);

        // Each button is tried on a fresh host built from the same intent; cancel finishes it with
        // no toast and the lock still off.
        CommonFragmentActivity dialog = Robolectric.buildActivity(CommonFragmentActivity.class, guide).setup().get();
        dialog.findViewById(R.id.lockscreen_dialog_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertFalse(lockOn());
        assertNull(ShadowToast.getLatestToast());

        dialog = Robolectric.buildActivity(CommonFragmentActivity.class, guide).setup().get();
        // The enable button finishes the host, turns the lock on and shows the started toast.
        dialog.findViewById(R.id.lockscreen_enable_bn).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(lockOn());
        assertEquals(app.getString(R.string.lock_screen_started), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void periodicAlarmShowsTheDialogThenTheNotificationWhichOpensTheSetting() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Checks every scheduled alarm and keeps the last one whose pending intent carries the
        // periodic check action.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (AlarmActions.ACTION_PERIODIC_CHECK.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                alarm = a;
            }
        }
        // 12 × 3,600,000 = 43,200,000 ms between checks.
        assertEquals(12 * 3600000L, alarm.interval);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Sends the pending intent as the alarm would; idling the looper lets the receiver's work
        // run before the queue is read.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Intent dialog = started();
        assertEquals(LockScreenDialogFragment.class.getName(), dialog.getStringExtra("fragment_name"));
        // The first check shows the dialog and posts nothing under id 105.
        assertNull(shadowOf(nm).getNotification(105));

        // A day later the dialog waits for its own interval; the notification is due.
        long dayAgo = System.currentTimeMillis() - 25 * 3600000L;
        // Both stored times are set 25 hours back (90,000,000 ms); after this the next check
        // starts no activity but posts the notification, so the dialog and the notification keep
        // separate intervals.
        LockScreenPrefs.saveLastLockGuideTime(dayAgo);
        LockScreenPrefs.saveLastDialogTime(dayAgo);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertNull(started());
        Notification notification = shadowOf(nm).getNotification(105);
        // The notification's content intent is read back to check that it targets the setting
        // screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LockScreenSettingActivity.class.getName(), open.getComponent().getClassName());

        // Opening the setting screen from the notification turns the lock on and removes
        // notification 105.
        ActivityController<LockScreenSettingActivity> setting = Robolectric.buildActivity(LockScreenSettingActivity.class, open).setup();
        assertTrue(lockOn());
        assertEquals(R.drawable.dx_toggle_button_on, switchRes(setting.get()));
        assertNull(shadowOf(nm).getNotification(105));
        // Switched off there by the user, it stays off when the screen comes back.
        setting.get().findViewById(R.id.setting_switch_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lock_screen_retention_ok).performClick();
        // Pausing and resuming runs the screen's lifecycle again; the lock stays off, so coming
        // back does not turn it on again.
        setting.pause().resume();
        assertFalse(lockOn());
    }
}
