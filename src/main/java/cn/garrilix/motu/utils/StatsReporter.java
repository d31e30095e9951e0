/*
 * A lazily created singleton passes each event to the stat SDK as a key and a JSON object. The
 * count helpers wrap a single name and number pair into that object.
 */
package cn.garrilix.motu.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's events to the stat SDK.
 */
public class StatsReporter {
    private static StatsReporter sInstance;
    private final Context mContext;

    private StatsReporter(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold the
        // activity that first asked for it. Contexts passed to later getInstance calls are
        // ignored.
        mContext = context.getApplicationContext();
    }

    public static synchronized StatsReporter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatsReporter(context);
        }
        return sInstance;
    }

    public void report(String key, JSONObject value) {
        com.dianxinos.dxservice.stat.h.ca(mContext).c(key, value);
    }

    private void reportCount(String key, String name, int value) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(name, value);
        } catch (JSONException e) {
        }
        report(key, jo);
    }

    public void reportEntry(int entry) {
        reportCount("entry", "from", entry);
    }

    public void reportAppStart() {
        reportCount("app_start", "start", 1);
    }

    public void onMainPageCreate() {
        reportCount("main_page", "create", 1);
    }
}
