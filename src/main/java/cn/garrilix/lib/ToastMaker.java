/*
 * Static toast helpers that all go through show, using the one context stored by init.
 */
package cn.garrilix.lib;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts from anywhere once init has been given the application context.
 */
public class ToastMaker {
    /**
     * The application context, so no activity is held; null until init runs.
     */
    private static Context sContext;

    public static void init(Context context) {
        // init must run before any show call, since show passes this context to Toast.
        sContext = context.getApplicationContext();
    }

    private static void show(int resId, int duration) {
        Toast.makeText(sContext, resId, duration).show();
    }

    /**
     * showToast and showToastShort behave alike, as do showToastLong and showTip.
     */
    public static void showToast(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    public static void showTip(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }
}
