/*
 * A mutable x/y pair with a copy constructor and set; distance gives the straight-line gap between
 * two points, e.g. (0,0) to (3,4) is 5.
 */
package cn.garrilix.motu.image;

/**
 * A touch position in view pixels.
 */
public class TouchPoint {
    public float x;
    public float y;

    public TouchPoint() {
    }

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public TouchPoint(TouchPoint other) {
        set(other);
    }

    public void set(TouchPoint other) {
        x = other.x;
        y = other.y;
    }

    public static float distance(TouchPoint a, TouchPoint b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
