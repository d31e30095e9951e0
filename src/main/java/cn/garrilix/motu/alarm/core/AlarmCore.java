package cn.garrilix.motu.alarm.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.garrilix.motu.alarm.AlarmActions;
import cn.garrilix.motu.lockscreen.LockScreenGuide;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;

/**
 * Receives the app's alarms while the process runs.
 */
public class AlarmCore {

    /**
     * Registers the receiver of the periodic check on the application context. The guide dialog is
     * tried first; the notification then keeps its 30-minute gap to a dialog just shown.
     */
    public static void init() {
        Context appContext = PhotoWonderApplication.getInstance();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AlarmActions.ACTION_PERIODIC_CHECK.equals(intent.getAction())) {
                    LockScreenGuide.showGuide(context);
                    LockScreenGuide.maybeShowNotification();
                }
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(AlarmActions.ACTION_PERIODIC_CHECK));
    }
}
