// Stand-in for the Motu common log library: forwards to android.util.Log.
package com.baidu.motucommon.log;

import android.util.Log;

public class MotuLog {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
