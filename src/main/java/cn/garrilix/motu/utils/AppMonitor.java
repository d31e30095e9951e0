package cn.garrilix.motu.utils;

/**
 * Logs every uncaught exception of the process before the previous handler (normally the
 * platform's, which ends the process) takes it.
 */
public class AppMonitor {

    public static void init() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Logger.error("AppMonitor", "uncaught in " + thread.getName() + ": " + throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
