package cn.garrilix.motu.utils;

/**
 * Build-wide settings of the app.
 */
public class AppConfig {

    /**
     * A release build talks to the production servers of the SDKs; other builds turn on the
     * SDKs' debug and test modes.
     */
    public static final boolean IS_RELEASE = true;

    /**
     * The server environment handed to the ad SDK, the same values the lazy swipe and stat SDKs
     * take: "prod" for a release build, "test" otherwise.
     */
    public static final String VERSION = IS_RELEASE ? "prod" : "test";
}
