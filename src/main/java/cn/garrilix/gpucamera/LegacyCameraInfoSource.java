package cn.garrilix.gpucamera;

import android.content.Context;
import android.hardware.Camera;

/**
 * Before API 9 the platform cannot tell a camera's facing or orientation: there is only the back
 * camera, mounted like a phone's, with its sensor turned 90 degrees from the portrait screen.
 */
public class LegacyCameraInfoSource implements CameraOrientation.CameraInfoSource {

    public LegacyCameraInfoSource(Context context) {
    }

    @Override
    public void getInfo(int cameraId, CameraOrientation.CameraInfo outInfo) {
        outInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        outInfo.orientation = 90;
    }
}
