/*
 * Checks the two repeating tasks set up when the app starts. One calls qY on the a_2 instance; the
 * other leaves ChargingManager open unless it was set otherwise. Time moves by idling the main
 * looper, which also moves the wall clock that the tasks read in the instrumented packages.
 */
package cn.garrilix.ads;

import android.app.Application;
import android.os.Looper;

import cn.garrilix.AppTestRunner;

import com.dianxinos.lazyswipe.a_2;
import com.dianxinos.lockscreen.ChargingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
// Robolectric moves System.currentTimeMillis (ShadowSystemClock, the looper's idleFor) only in
// instrumented classes: the app's rules and the run-time SDK read the wall clock.
@Config(instrumentedPackages = {"cn.garrilix.motu", "com.appstate"})
public class PeriodicTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // Incremented by the spy; each test instance starts at 0.
    private int swipes;

    /** Counts the lazy-swipe SDK's qY() calls. */
    private void watchLazySwipe(a_2 spy) throws Exception {
        // Replaces the static instance, so the task calls the spy.
        Field field = a_2.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, spy);
    }

    // a_2's sInstance is not in TestStatics' list, so the spy is removed here before it can reach
    // another test.
    @After
    public void dropSpy() throws Exception {
        watchLazySwipe(null);
    }

    // idleFor runs every message due within d and moves the clock forward by d.
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void tasksDoTheirWorkAtTheirInterval() throws Exception {
        watchLazySwipe(new a_2() {
            @Override
            public void qY() {
                swipes++;
            }
        });
        ChargingManager charging = ChargingManager.dh(app);
        // 1 ms short of 24 h, the first run is still pending.
        idle(Duration.ofHours(24).minusMillis(1));
        assertFalse(charging.isOpen());
        assertEquals(0, swipes);
        idle(Duration.ofMinutes(10).plusMillis(1)); // the random delay is under 10 min
        // Past the 10 min window, each task has run once.
        assertTrue(charging.isOpen());
        assertEquals(1, swipes);
        // Another 24 h brings the second call, so the task repeats at that interval.
        idle(Duration.ofHours(24));
        assertEquals(2, swipes);
    }

    @Test
    public void chargingTaskKeepsTheUsersChoice() {
        ChargingManager charging = ChargingManager.dh(app);
        // After bM(false), the task must leave the manager closed past its first run at 24 h + 10
        // min.
        charging.bM(false);
        idle(Duration.ofHours(24).plusMinutes(10));
        assertFalse(charging.isOpen());
    }
}
