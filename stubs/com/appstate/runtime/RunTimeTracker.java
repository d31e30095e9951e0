// Stand-in for the app-state SDK's run-time tracker: ms since the app first ran on this device.
package com.appstate.runtime;

import android.content.Context;
import android.content.SharedPreferences;

public class RunTimeTracker {

    private static final String KEY_FIRST_RUN = "first_run";
    private static RunTimeTracker sInstance;

    private long mFirstRun;

    private RunTimeTracker() {
        long now = System.currentTimeMillis();
        Context context = currentApplication();
        if (context == null) {
            mFirstRun = now;
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("appstate_runtime", Context.MODE_PRIVATE);
        mFirstRun = prefs.getLong(KEY_FIRST_RUN, 0);
        if (mFirstRun == 0) {
            mFirstRun = now;
            prefs.edit().putLong(KEY_FIRST_RUN, now).apply();
        }
    }

    public static synchronized RunTimeTracker getInstance() {
        if (sInstance == null) {
            sInstance = new RunTimeTracker();
        }
        return sInstance;
    }

    public long getRunTime() {
        return System.currentTimeMillis() - mFirstRun;
    }

    /** The SDK is called without a Context: take the process's Application. */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
