package cn.garrilix.gpucamera;

import android.hardware.Camera;

/**
 * Reads a camera's facing and orientation from the platform (API 9 and up).
 */
public class NativeCameraInfoSource implements CameraOrientation.CameraInfoSource {

    @Override
    public void getInfo(int cameraId, CameraOrientation.CameraInfo outInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        outInfo.facing = info.facing;
        outInfo.orientation = info.orientation;
    }
}
