package cn.garrilix.motu.utils;

import java.util.Random;

/**
 * Spreads periodic work out, so that devices started at the same time do not act at once.
 */
public class DelayUtils {

    private static final int MAX_DELAY_MS = 10 * 60 * 1000;

    private static final Random sRandom = new Random();

    /**
     * Returns a random delay in ms, from 0 up to (not including) ten minutes.
     */
    public static long getRandomDelay() {
        return sRandom.nextInt(MAX_DELAY_MS);
    }
}
