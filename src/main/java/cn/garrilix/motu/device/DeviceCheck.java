package cn.garrilix.motu.device;

import android.hardware.Camera;

/**
 * What the filter camera needs from the device.
 */
public class DeviceCheck {

    /**
     * True when the device has a camera.
     */
    public static boolean isSupported() {
        return Camera.getNumberOfCameras() > 0;
    }
}
