package cn.garrilix.motu.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session settings, kept in the "session" prefs file; none until something stores them.
 */
public class SessionManager {
    private static SessionManager sInstance;
    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SessionManager(context);
        }
        return sInstance;
    }

    /**
     * The stored settings, or null when there are none.
     */
    public SessionSettings getSettings() {
        if (!prefs.contains("source_uri_usable")) {
            return null;
        }
        return new SessionSettings(prefs.getBoolean("source_uri_usable", true));
    }
}
