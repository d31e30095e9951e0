package cn.garrilix.motu.lockscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garrilix.motu.utils.Logger;

/**
 * Takes the charging lock screen's events on the main thread.
 */
public class LockScreenHandler extends Handler {

    public LockScreenHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.d("LockScreenHandler", "lock screen event " + msg.what);
    }
}
