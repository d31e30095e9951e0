package cn.garrilix.motu.session;

import android.content.Context;

/**
 * The session settings: the app stores none.
 */
public class SessionManager {
    private static SessionManager sInstance;

    public static synchronized SessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SessionManager();
        }
        return sInstance;
    }

    /**
     * The stored settings: null, as none are stored.
     */
    public SessionSettings getSettings() {
        return null;
    }
}
