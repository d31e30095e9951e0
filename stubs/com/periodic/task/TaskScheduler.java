// Stand-in for the periodic-task SDK: triggers each registered task at its interval on the main looper.
package com.periodic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TaskScheduler {

    public interface PeriodicTask {
        long getIntervalMillis();

        void onTrigger();
    }

    private static TaskScheduler sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<PeriodicTask, Runnable> mTasks = new HashMap<PeriodicTask, Runnable>();

    public static synchronized TaskScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new TaskScheduler();
        }
        return sInstance;
    }

    public void init(Context context, boolean debug) {
    }

    /** Time since the app's first start, in ms. */
    public void setElapsedTime(long elapsed) {
    }

    public synchronized void register(final PeriodicTask task) {
        if (mTasks.containsKey(task)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                task.onTrigger();
                schedule(task, this);
            }
        };
        mTasks.put(task, runnable);
        schedule(task, runnable);
    }

    public synchronized void unregister(PeriodicTask task) {
        Runnable runnable = mTasks.remove(task);
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    private synchronized void schedule(PeriodicTask task, Runnable runnable) {
        long interval = task.getIntervalMillis();
        if (mTasks.get(task) == runnable && interval > 0) {
            mHandler.postDelayed(runnable, interval);
        }
    }
}
