package cn.garrilix.lib;

import android.app.ActivityManager;
import android.content.Context;

import cn.garrilix.lib.utils.AppContext;

/**
 * The device's OpenGL ES support.
 */
public class GpuSupport {

    /**
     * The major OpenGL ES version the device supports, e.g. 2 for 2.0 (0x00020000); 0 when unknown.
     */
    public static int getGlVersion() {
        ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >> 16;
    }
}
