package cn.garrilix.motu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that keeps the app's process alive, so the periodic tasks and the alarm
 * receiver keep running. It does no work of its own.
 */
public class DaemonService extends Service {

    public static void startService(Context context) {
        context.startService(new Intent(context, DaemonService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
