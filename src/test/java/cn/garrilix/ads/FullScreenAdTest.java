/*
 * Tests the rules that decide whether a full-screen ad is shown, and tests the ad screen itself.
 * The controller preloads, then is asked to show for a caller name. If every rule passes, it
 * starts FullScreenAdActivity and returns true. Otherwise it returns false and logs an
 * in_full_ad_error stat carrying the error code of the rule that refused. Rules are set through
 * FullscreenAdConfig.parseConfig, and time is moved with ShadowSystemClock. Results are read from
 * the last "DXStat" log line and from the next started activity.
 */
package cn.garrilix.ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import cn.garrilix.AppTestRunner;
import cn.garrilix.motu.ad.fullscreen.FullScreenAdActivity;
import cn.garrilix.motu.ad.fullscreen.FullScreenAdController;
import cn.garrilix.motu.ad.fullscreen.FullScreenAdManager;
import cn.garrilix.motu.ad.fullscreen.FullscreenAdConfig;

import com.dianxinos.outerads.ad.view.BaseCardView;
import com.duapps.ad.entity.a.d;
import com.duapps.ad.g_2;
import com.meipai.tupian.picture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
// Robolectric moves System.currentTimeMillis (ShadowSystemClock, the looper's idleFor) only in
// instrumented classes: the app's rules and the run-time SDK read the wall clock.
@Config(instrumentedPackages = {"cn.garrilix.motu", "com.appstate"})
public class FullScreenAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // FullScreenAdController's static instance is in TestStatics' list, so it is cleared before
    // each test.
    private final FullScreenAdController controller = FullScreenAdController.getInstance();

    // The last message logged under "DXStat", or null when none was logged; tests compare it to
    // the exact event text.
    static String lastStat() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DXStat");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /** A new user is organic: the "org" keys apply. */
    private static void config(int proHours, int limit, int intervalHours) {
        // Builds JSON holding only the org keys; e.g. config(1, 0, 2) gives
        // {"fs_org_switch":true,"fs_org_pro_time":1,"fs_org_show_limit":0,"fs_org_interval_time":2}.
        FullscreenAdConfig.parseConfig("{\"fs_org_switch\":true,\"fs_org_pro_time\":" + proHours
                + ",\"fs_org_show_limit\":" + limit + ",\"fs_org_interval_time\":" + intervalHours + "}");
    }

    @Test
    public void allowedAdIsShownAndClosed() {
        // No protect time, at most one show, and one hour between shows, so nothing refuses the
        // first show.
        config(0, 1, 1);
        controller.preloadAd();
        assertTrue(controller.showAd("editor"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenAdActivity.class.getName(), intent.getComponent().getClassName());
        // The caller's name reaches the ad screen as the mFrom extra.
        assertEquals("editor", intent.getStringExtra("mFrom"));

        ActivityController<FullScreenAdActivity> screen = Robolectric.buildActivity(FullScreenAdActivity.class, intent).setup();
        FrameLayout container = screen.get().findViewById(R.id.fragment);
        assertTrue(container.getChildAt(0) instanceof BaseCardView);
        // Setting up the screen logs the show stat.
        assertEquals("in_full_ad_show {\"channel\":\"placeholder\"}", lastStat());
        assertTrue(screen.get().findViewById(R.id.close_button).isShown());
        screen.get().findViewById(R.id.close_button).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // The close stat is logged only when the screen is destroyed after the close click.
        assertEquals("ad_close {\"from\":\"in_full_ad\"}", lastStat());
    }

    @Test
    public void adClickOrLeavingEndsTheAd() throws Exception {
        // fill() loads the manager directly, with no rules checked, and the screen is started
        // without any intent.
        FullScreenAdManager.getInstance().fill();
        ActivityController<FullScreenAdActivity> screen = Robolectric.buildActivity(FullScreenAdActivity.class).setup();
        ((FrameLayout) screen.get().findViewById(R.id.fragment)).getChildAt(0).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop();
        assertEquals("in_full_ad_click {\"channel\":\"placeholder\"}", lastStat()); // a click is no close

        FullScreenAdManager.getInstance().fill();
        screen = Robolectric.buildActivity(FullScreenAdActivity.class).setup();
        // Stopping without a click also ends the ad, and it counts as a close.
        screen.pause().stop(); // the user leaves (home key)
        assertTrue(screen.get().isFinishing());
        assertEquals("ad_close {\"from\":\"in_full_ad\"}", lastStat());

        // Nothing was refilled, so create finishes at once and never inflates the close button.
        screen = Robolectric.buildActivity(FullScreenAdActivity.class).create(); // no ad left
        assertTrue(screen.get().isFinishing());
        assertNull(screen.get().findViewById(R.id.close_button));

        // An interstitial ad, its type in a string of its own, whose interstitial has not loaded.
        Field ads = g_2.class.getDeclaredField("mAds");
        // The private list is reached through reflection. new String gives an instance distinct
        // from the literal, so only an equals comparison recognises "admobis".
        ads.setAccessible(true);
        ((List<d>) ads.get(FullScreenAdManager.getInstance().getAdLoader())).add(new d() {
            @Override
            public String getSourceType() {
                return new String("admobis");
            }
        });
        // With that entry in the list, the screen still finishes during create.
        screen = Robolectric.buildActivity(FullScreenAdActivity.class).create();
        assertTrue(screen.get().isFinishing());
        assertNull(screen.get().findViewById(R.id.close_button));
    }

    // Expects showAd to refuse with the given code and start nothing. For every code except
    // error6, it first checks that preloading loads no ad. For error6, preloading is skipped, so
    // the ad is still missing once the other rules pass.
    private void refused(String code) {
        if (!code.equals("error6")) {
            controller.preloadAd();
            assertFalse(code, FullScreenAdManager.getInstance().isAdLoaded());
        }
        assertFalse(controller.showAd("main"));
        assertEquals("in_full_ad_error {\"error_code\":\"" + code + "\"}", lastStat());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachRuleReportsItsErrorInTurn() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network from the start, so only the later wifi step lets the last rules pass.
        shadowOf(cm).setActiveNetworkInfo(null);
        refused("error1"); // no config yet: switch off
        // Protect time 1 h, limit 0, interval 2 h; the clock has not moved since the app started.
        config(1, 0, 2);
        refused("error2"); // the app has run less than the 1 h protect time
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        refused("error3"); // show limit 0
        // A limit of 1 now passes, and the recorded show makes the 2 h interval the next rule to
        // refuse.
        config(1, 1, 2);
        FullscreenAdConfig.recordShowTime();
        refused("error4"); // last show less than 2 h ago
        // Exactly 2 h after the recorded show the interval passes, which leaves the missing
        // network.
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        refused("error5"); // no network
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        refused("error6"); // no ad loaded
        // Every rule now passes, so the preload loads an ad and the show starts the ad screen.
        controller.preloadAd();
        assertTrue(FullScreenAdManager.getInstance().isAdLoaded());
        assertTrue(controller.showAd("main"));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void showLimitCountsWithin24HoursOfTheWindowsFirstShow() {
        // Limit 2 with no interval. Traced from the first show at t = 0: t = 23 h is the second
        // show; t = 23 h 59 min is refused as the third within 24 h of t = 0; t = 24 h 1 min opens
        // a new window and shows; t = 47 h 1 min is the second show in that window, and an
        // immediate third is refused.
        config(0, 2, 0);
        controller.preloadAd();
        assertTrue(controller.showAd("a"));
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        assertTrue(controller.showAd("a"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(59));
        assertFalse(controller.showAd("a"));
        assertEquals("in_full_ad_error {\"error_code\":\"error3\"}", lastStat());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2)); // 24 h and 1 min after the first show
        assertTrue(controller.showAd("a"));
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        assertTrue(controller.showAd("a"));
        assertFalse(controller.showAd("a"));
        assertEquals("in_full_ad_error {\"error_code\":\"error3\"}", lastStat());
    }

    @Test
    public void parseConfigSkipsNegativesAndDefaultsMissingKeys() {
        // Values 2, 3 and 5 that the bad inputs below must leave in place.
        config(2, 3, 5);
        // Negative numbers are skipped and keep the earlier values; invalid JSON and an empty
        // string change nothing either.
        FullscreenAdConfig.parseConfig("{\"fs_org_switch\":true,\"fs_org_pro_time\":-1,\"fs_org_show_limit\":-1,\"fs_org_interval_time\":-1}");
        FullscreenAdConfig.parseConfig("{not json");
        FullscreenAdConfig.parseConfig("");
        assertTrue(FullscreenAdConfig.isSwitchOn(true));
        assertEquals(2, FullscreenAdConfig.getProTime(true));
        assertEquals(3, FullscreenAdConfig.getShowLimit(true));
        assertEquals(5, FullscreenAdConfig.getIntervalTime(true));

        // An empty object replaces the earlier values with defaults. The org switch is off while
        // the non-org switch is on; protect time is 24, the org limit is 0, and the non-org
        // interval is 1.
        FullscreenAdConfig.parseConfig("{}");
        assertFalse(FullscreenAdConfig.isSwitchOn(true));
        assertTrue(FullscreenAdConfig.isSwitchOn(false));
        assertEquals(24, FullscreenAdConfig.getProTime(true));
        assertEquals(0, FullscreenAdConfig.getShowLimit(true));
        assertEquals(1, FullscreenAdConfig.getIntervalTime(false));
    }
}
