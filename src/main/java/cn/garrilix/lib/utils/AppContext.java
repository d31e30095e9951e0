package cn.garrilix.lib.utils;

import android.content.Context;

/**
 * Holds the application context for helpers that have no context of their own.
 */
public class AppContext {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context get() {
        return sContext;
    }
}
