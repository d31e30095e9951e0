/*
 * Checks when the main screen opens the enter ad. Each test grants the manifest's permissions,
 * drives MainActivity through chosen lifecycle steps, and reads which activity it started next.
 * The intent it started is then used to build EnterAdActivity. AppTestRunner resets the app's
 * statics first, so every test sees a first start.
 */
package cn.garrilix.ads;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

import cn.garrilix.AppTestRunner;
import cn.garrilix.motu.ad.enter.EnterAdActivity;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.photowonder.PhotoWonderConfig;
import cn.garrilix.motu.resultpage.ad.ResultPageAdManager;

import com.dianxinos.outerads.ad.view.BaseCardView;
import com.meipai.tupian.picture.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class EnterAdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void install() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the starts made
     * since the previous call; null means none.
     */
    private static String nextStarted(ActivityController<MainActivity> main) {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void mainScreenShowsTheEnterAdOnce() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Read directly instead of through nextStarted, because the intent itself is needed to
        // launch the ad screen.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EnterAdActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(ResultPageAdManager.forId(PhotoWonderConfig.EventIds.RESULT_CARD).isAdLoaded()); // for the result page
        // Main is stopped, as it would be once the ad activity covers it.
        main.pause().stop();

        // Built from the launch intent, so the ad screen gets the extras that MainActivity sent.
        ActivityController<EnterAdActivity> ad = Robolectric.buildActivity(EnterAdActivity.class, intent).setup();
        assertTrue(((FrameLayout) ad.get().findViewById(R.id.fragment)).getChildAt(0) instanceof BaseCardView);
        ad.get().findViewById(R.id.close_button).performClick();
        assertTrue(ad.get().isFinishing());

        // Coming back from the ad runs restart, start and resume; this must not launch a second
        // ad.
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted(main));
    }

    @Test
    public void adArrivingBeforeResumeWaitsAndOtherEntriesLoadNone() {
        // Only create and start: even after idling, nothing starts until the screen is resumed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start();
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted(main));
        main.resume();
        assertEquals(EnterAdActivity.class.getName(), nextStarted(main));
        // Resuming the same activity again must not start the ad a second time.
        main.pause().resume();
        assertNull(nextStarted(main));
        main.pause().stop();

        // A start marked is_from "notification" loads no enter ad, so nothing is started.
        Intent fromOther = new Intent(app, MainActivity.class).putExtra("is_from", "notification");
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class, fromOther).setup();
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted(other));
    }
}
