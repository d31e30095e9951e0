/*
 * Computes how far the camera preview must be rotated to look upright for the current screen
 * rotation. The constructor picks a CameraInfoSource by SDK level. getDisplayOrientation reads the
 * camera's facing and mount orientation through that source, then combines them with the display
 * rotation.
 */
package cn.garrilix.gpucamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

public class CameraOrientation {

    private final CameraInfoSource source;

    public static class CameraInfo {
        public int facing;
        public int orientation;
    }

    public interface CameraInfoSource {
        void getInfo(int cameraId, CameraInfo outInfo);
    }

    public CameraOrientation(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            source = new NativeCameraInfoSource();
        } else {
            source = new LegacyCameraInfoSource(context);
        }
    }

    public void getInfo(int cameraId, CameraInfo outInfo) {
        source.getInfo(cameraId, outInfo);
    }

    public int getDisplayOrientation(Activity activity, int cameraId) {
        int degrees = 0;

        // A rotation value outside the four cases leaves degrees at 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case (Surface.ROTATION_0):
                degrees = 0;
                break;
            case (Surface.ROTATION_90):
                degrees = 90;
                break;
            case (Surface.ROTATION_180):
                degrees = 180;
                break;
            case (Surface.ROTATION_270):
                degrees = 270;
                break;
        }
        CameraInfo info = new CameraInfo();
        getInfo(cameraId, info);
        // Front cameras add the display rotation, so mount 270 with display 90 gives (270 + 90) %
        // 360 = 0. Back cameras subtract it, and the added 360 keeps the value non-negative: mount
        // 90 with display 270 gives (90 - 270 + 360) % 360 = 180.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        } else {
            // Back-facing
            return (info.orientation - degrees + 360) % 360;
        }
    }
}
