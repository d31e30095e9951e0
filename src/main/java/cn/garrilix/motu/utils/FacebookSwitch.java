package cn.garrilix.motu.utils;

/**
 * Whether the Facebook SDK is started with the app.
 */
public class FacebookSwitch {

    private static final boolean ENABLED = true;

    public static boolean isEnabled() {
        return ENABLED;
    }
}
