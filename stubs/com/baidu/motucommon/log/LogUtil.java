// Stand-in for the Motu common log library: forwards to android.util.Log.
package com.baidu.motucommon.log;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
