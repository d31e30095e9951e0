/*
 * Carries one touch event's pointer count, up flag and two points, each wrapped in a new
 * TouchPoint built from its argument.
 */
package cn.garrilix.motu.image;

public class TouchInfo {
    public Boolean isUp = false;
    public int pointerCount = 0;
    public TouchPoint firstPoint = null;
    public TouchPoint secondPoint = null;

    public TouchInfo(int aPointerCount, TouchPoint point1, TouchPoint point2, Boolean aIsUp) {
        pointerCount = aPointerCount;
        isUp = aIsUp;
        firstPoint = new TouchPoint(point1);
        secondPoint = new TouchPoint(point2);
    }
}
