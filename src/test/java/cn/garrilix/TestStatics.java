/*
 * Clears the app's static state so that each test starts as a fresh process would. AppTestRunner
 * loads this class through the sandbox class loader and calls reset before each test.
 * Class.forName here resolves through that same loader, so the fields touched belong to the
 * classes the test will use. Singleton fields are set to null, shared collections are cleared in
 * place, and flags and times go back to false or 0. A class or field that cannot be found makes
 * reset throw, which fails the test inside AppTestRunner.beforeTest.
 */
package cn.garrilix;

import java.lang.reflect.Field;

/**
 * Robolectric runs every test in one process with one class loader, but gives each test a new
 * Application. The app's singletons would keep the first test's context and state, so each test
 * starts by dropping them, as a new process would.
 */
public final class TestStatics {
    /**
     * Each row is {class name, field name}, and every field listed is set to null. So each must be
     * a static, non-final reference field, and getDeclaredField finds only fields that the named
     * class itself declares.
     */
    private static final String[][] FIELDS = {
            {"cn.garrilix.motu.ad.config.AdConfig", "sInstance"},
            {"cn.garrilix.motu.ad.fullscreen.FullScreenAdManager", "instance"},
            {"cn.garrilix.motu.ad.fullscreen.FullScreenAdController", "instance"},
            {"cn.garrilix.motu.ad.enter.EnterAdManager", "sInstance"},
            {"cn.garrilix.motu.config.AppConfig", "sInstance"},
            {"cn.garrilix.motu.session.SessionManager", "sInstance"},
            {"cn.garrilix.motu.utils.StatsReporter", "sInstance"},
            {"cn.garrilix.motu.photowonder.PhotoWonderApplication", "mLazySwipeTask"},
            {"cn.garrilix.motu.photowonder.PhotoWonderApplication", "mChargingTask"},
            {"com.dianxinos.lockscreen.ChargingManager", "sInstance"},
            {"com.periodic.task.TaskScheduler", "sInstance"},
            {"com.appstate.runtime.RunTimeTracker", "sInstance"},
            {"cn.garrilix.motu.effectlib.EffectContext", "sCurrentEffect"},
    };

    private TestStatics() {
    }

    /**
     * Order within reset does not matter; every step works on a separate static field.
     */
    public static void reset() throws Exception {
        for (String[] f : FIELDS) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The SparseArray is cleared rather than nulled, so the field keeps the same array object.
        Field managers = Class.forName("cn.garrilix.motu.resultpage.ad.ResultPageAdManager").getDeclaredField("sManagers");
        managers.setAccessible(true);
        ((android.util.SparseArray<?>) managers.get(null)).clear();
        Field click = Class.forName("cn.garrilix.lib.utils.ClickUtils").getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.setLong(null, 0);
        Class<?> oneKey = Class.forName("cn.garrilix.motu.effectlib.OneKeyEffect");
        Field running = oneKey.getDeclaredField("taskRunning");
        running.setAccessible(true);
        running.setBoolean(null, false);
        // The queue is emptied in place, like sManagers, and taskRunning is false, so no effect
        // work from an earlier test is pending.
        Field pending = oneKey.getDeclaredField("pendingTasks");
        pending.setAccessible(true);
        ((java.util.Queue<?>) pending.get(null)).clear();
        // A public static field, so it is set directly without reflection.
        cn.garrilix.motu.photowonder.MainActivity.lastBackPressTime = 0;
        cn.garrilix.motu.effectlib.EffectResultCache.getInstance().clear();
    }
}
