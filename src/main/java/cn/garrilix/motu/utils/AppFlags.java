package cn.garrilix.motu.utils;

/**
 * Compile-time switches.
 */
public class AppFlags {

    /**
     * Picks the newer of the two ad event id sets in PhotoWonderConfig.EventIds.
     */
    public static final boolean USE_NEW_IDS = true;
}
