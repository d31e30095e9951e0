package cn.garrilix.lib;

import android.app.ActivityManager;
import android.content.Context;

import cn.garrilix.lib.utils.AppContext;

/**
 * The device's OpenGL ES support.
 */
public class GpuSupport {

    /**
     * The OpenGL ES version the app can use: the device's major version, e.g. 1 for 1.1 (0x00010001),
     * but 2 for 2.0 and later, as ES 3 runs ES 2 code (the camera's renderer); 0 when unknown.
     */
    public static int getGlVersion() {
        ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        return Math.min(am.getDeviceConfigurationInfo().reqGlEsVersion >> 16, 2);
    }
}
