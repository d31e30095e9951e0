package cn.garrilix.camera.util;

import android.graphics.Matrix;

public class CameraUtil {

    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Maps the camera driver's coordinates (-1000, -1000) to (1000, 1000), as used by faces and
     * focus areas, onto a preview view of viewWidth x viewHeight: mirrored for a front camera,
     * turned by the display orientation, then scaled and moved to the view's centre.
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
                                     int viewWidth, int viewHeight) {
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }
}
