package cn.garrilix.lib;

public class GeometryUtils {

    /**
     * Angle of the line from (x1, y1) to (x2, y2) in degrees, -180..180, measured from the x axis.
     */
    public static double getAngle(float x1, float y1, float x2, float y2) {
        return Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
