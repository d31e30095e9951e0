package cn.garrilix.motu.utils;

import android.content.Context;

import com.appstate.runtime.RunTimeTracker;

/**
 * Starts the third-party SDKs that have no setup of their own in the application.
 */
public class ThirdPartySdk {

    /**
     * The run-time tracker stores the first run on its first call. Calling it here makes the
     * full-screen ad's protect time count from the first start of the app, not from the first
     * ad check.
     */
    public static void init(Context context) {
        long runTime = RunTimeTracker.getInstance().getRunTime();
        Logger.d("ThirdPartySdk", "run time " + runTime + " ms, package " + context.getPackageName());
    }
}
