package cn.garrilix.camera.ui;

import android.view.OrientationEventListener;

public class OrientationUtils {
    /** How far past the half-way point the device must turn before the direction changes. */
    private static final int HYSTERESIS = 5;

    /**
     * Turns a device orientation in degrees (as OrientationEventListener reports it) into the
     * direction an upright on-screen part is turned by: quarter turns against the device, from 1
     * to 4, where 4 (a full turn, the same as 0) is the upright device. 90 degrees gives 3, 180
     * gives 2, 270 gives 1. current is the last orientation in degrees or ORIENTATION_UNKNOWN: it
     * is kept until the device is more than 45 + 5 degrees away from it, so the direction does
     * not flicker at the edges. An unknown orientation keeps current, or counts as upright.
     */
    public static int getRotateDirection(int orientation, int current) {
        int degrees = orientation;
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            degrees = current == OrientationEventListener.ORIENTATION_UNKNOWN ? 0 : current;
        } else if (current != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int distance = Math.abs(orientation - current) % 360;
            distance = Math.min(distance, 360 - distance);
            if (distance < 45 + HYSTERESIS) {
                degrees = current;
            }
        }
        int quarters = ((degrees + 45) / 90) % 4;
        return 4 - quarters;
    }
}
