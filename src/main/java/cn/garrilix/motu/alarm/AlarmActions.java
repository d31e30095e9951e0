package cn.garrilix.motu.alarm;

/**
 * Actions of the app's alarms.
 */
public class AlarmActions {

    /**
     * The 12-hourly alarm that runs the lock-screen guide checks.
     */
    public static final String ACTION_PERIODIC_CHECK = "com.meipai.tupian.picture.action.PERIODIC_CHECK";
}
