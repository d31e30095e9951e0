package cn.garrilix.camera.ui;

/**
 * A view that turns with the device. A direction is a number of quarter turns (see
 * OrientationUtils.getRotateDirection).
 */
public interface Rotatable {
    void setRotateDirection(int rotateDirection);

    void onOrientationChanged(int orientation, boolean smoothly);
}
