/*
 * Robolectric tests of what the app does at startup and on its first screens. Application startup
 * is expected to set the singleton, schedule one 12-hour check alarm, start the daemon service,
 * record the first start time, write a start log entry and give the ad library a license with
 * every placeholder filled. main() builds the main screen, runs its posted work and drops the ad
 * start, so next() sees only the starts the tests cause. device() adds a camera and a GL ES
 * version to the shadowed device, and the camera button's result depends on these. The last tests
 * cover the about screen and the one-day wait before promotions.
 */
package cn.garrilix.start;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.gpucamera.ActivityGPUCamera;
import cn.garrilix.motu.DaemonService;
import cn.garrilix.motu.PromoConfig;
import cn.garrilix.motu.alarm.AlarmActions;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.photowonder.AboutActivity;
import cn.garrilix.motu.photowonder.LockScreenSettingActivity;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.photowonder.PhotoWonderConfig;
import cn.garrilix.motu.utils.AppTimes;
import cn.garrilix.motu.view.TopBarLayout;

import com.dianxinos.lockscreen.ChargingManager;
import com.duapps.ad.base.DuAdNetwork;
import com.meipai.tupian.picture.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(cn.garrilix.AppTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Startup posts an ad start; clearing the queue keeps it from showing up as the first
        // start in next().
        shadowOf(main).clearNextStartedActivities(); // the enter ad
        return main;
    }

    private String next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * reqGlEsVersion packs the major version in the high 16 bits and the minor in the low, so
     * 0x20000 means OpenGL ES 2.0; with no call, no camera is added.
     */
    private void device(boolean camera, int glEs) {
        if (camera) {
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        }
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = glEs;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    @Test
    public void appStartsSchedulesItsWorkAndOpensTheMainScreen() throws Exception {
        assertSame(app, PhotoWonderApplication.getInstance());
        long now = System.currentTimeMillis();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Startup schedules exactly one alarm: a wakeup about 10 s after start (within ±5000 ms),
        // repeating every 12 hours.
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(now + 10000, alarm.getTriggerAtMs(), 5000);
        assertEquals(12 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        Intent check = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmActions.ACTION_PERIODIC_CHECK, check.getAction());
        // Exactly one receiver is registered for the check intent, so sending the alarm reaches
        // the app.
        assertEquals(1, shadowOf(app).getReceiversForIntent(check).size());
        assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(now, AppTimes.getFirstStartTime(), 5000);
        // The first entry under the stat log tag must begin with app_start.
        assertTrue(ShadowLog.getLogsForTag("DXStat").get(0).msg.startsWith("app_start"));

        // The ad SDK gets the license asset with every ${key} filled.
        Field f = DuAdNetwork.class.getDeclaredField("sLicense");
        f.setAccessible(true);
        String license = (String) f.get(null);
        assertFalse(license, license.contains("${"));
        // The first native entry's pid must equal the lock screen event id.
        assertEquals(PhotoWonderConfig.EventIds.LOCK_SCREEN, new JSONObject(license).getJSONArray("native").getJSONObject(0).getInt("pid"));

        MainActivity main = main();
        assertTrue(main.findViewById(R.id.tv_filter_pic).isShown());
        assertTrue(main.findViewById(R.id.tv_filter_camera).isShown());
        assertTrue(main.findViewById(R.id.menu).isShown());
        // The menu view stays hidden until the menu button is pressed.
        assertFalse(main.findViewById(R.id.menu_view).isShown());
    }

    @Test
    public void mainScreenButtonsMenuAndBack() {
        MainActivity main = main();
        main.findViewById(R.id.tv_filter_pic).performClick();
        assertEquals(ImagePickerActivity.class.getName(), next(main));

        // No camera: the not-supported dialog.
        main.findViewById(R.id.tv_filter_camera).performClick();
        // With no camera info added, the camera button posts the not-supported dialog and starts
        // nothing; idling the looper lets the dialog appear.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.device_not_supported),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // After a camera and GL ES 2.0 are added, the same button opens the GPU camera.
        device(true, 0x20000);
        main.findViewById(R.id.tv_filter_camera).performClick();
        assertEquals(ActivityGPUCamera.class.getName(), next(main));

        // The menu opens and closes; it shows the lock screen switch; its entries open their screens.
        View menu = main.findViewById(R.id.menu_view);
        ImageView lockSwitch = (ImageView) main.findViewById(R.id.pop_menu_lock_screen_switch);
        main.findViewById(R.id.menu).performClick();
        assertTrue(menu.isShown());
        assertEquals(R.drawable.dx_toggle_button_off, shadowOf(lockSwitch.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.menu).performClick();
        assertFalse(menu.isShown());
        // After this call the reopened menu's switch reads on, so the icon is set each time the
        // menu opens.
        ChargingManager.dh(app).bM(true);
        main.findViewById(R.id.menu).performClick();
        assertEquals(R.drawable.dx_toggle_button_on, shadowOf(lockSwitch.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.pop_menu_lock_screen).performClick();
        assertEquals(LockScreenSettingActivity.class.getName(), next(main));
        // Choosing a menu entry also closes the menu, so it is opened again before the next entry.
        assertFalse(menu.isShown());
        main.findViewById(R.id.menu).performClick();
        main.findViewById(R.id.pop_menu_about).performClick();
        assertEquals(AboutActivity.class.getName(), next(main));

        // The lock screen is on, so no guide is due: back shows the toast, back again within 2 s closes.
        main.onBackPressed();
        assertEquals(app.getString(R.string.tap_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndBackCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text and the top bar title come from the about screen's own layout; the top
        // bar's left view finishes the screen.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        TopBarLayout bar = (TopBarLayout) about.findViewById(R.id.top_bar);
        assertEquals(app.getString(R.string.about_title), bar.getTitle().toString());
        bar.getLeftView().performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void promotionsWaitADaySinceInstall() {
        // DAY_IN_MILLIS is 86,400,000 ms; an install time 60 s short of a day is still too recent,
        // while exactly a day passes for both checks.
        long dayAgo = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
        assertFalse(PromoConfig.shouldShowLazySwipe(dayAgo + 60000));
        assertTrue(PromoConfig.shouldShowLazySwipe(dayAgo));
        assertFalse(PromoConfig.shouldShowCharging(dayAgo + 60000));
        assertTrue(PromoConfig.shouldShowCharging(dayAgo));
    }
}
