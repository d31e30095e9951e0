package cn.garrilix.motu;

/**
 * When the lazy swipe and the charging lock screen are offered to the user. Neither is offered in
 * the first day after install; after that the periodic tasks offer them at their intervals.
 */
public class PromoConfig {

    private static final int LAZY_SWIPE_INTERVAL_HOURS = 24;
    private static final int CHARGING_INTERVAL_HOURS = 24;

    private static final int LAZY_SWIPE_QUIET_HOURS = 24;
    private static final int CHARGING_QUIET_HOURS = 24;

    private static final long HOUR_MS = 60 * 60 * 1000L;

    public static int getLazySwipeIntervalHours() {
        return LAZY_SWIPE_INTERVAL_HOURS;
    }

    public static int getChargingIntervalHours() {
        return CHARGING_INTERVAL_HOURS;
    }

    /**
     * True once LAZY_SWIPE_QUIET_HOURS have passed since installTime (ms).
     */
    public static boolean shouldShowLazySwipe(long installTime) {
        return System.currentTimeMillis() - installTime >= LAZY_SWIPE_QUIET_HOURS * HOUR_MS;
    }

    /**
     * True once CHARGING_QUIET_HOURS have passed since installTime (ms).
     */
    public static boolean shouldShowCharging(long installTime) {
        return System.currentTimeMillis() - installTime >= CHARGING_QUIET_HOURS * HOUR_MS;
    }
}
