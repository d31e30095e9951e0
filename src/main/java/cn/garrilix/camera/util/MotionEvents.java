/*
 * Produces a new MotionEvent whose pointer positions are mapped through a Matrix, leaving the
 * input event unchanged. transform picks the path by a_2.chd. When it is true, transform copies
 * the event and lets the platform apply the matrix. Otherwise transformLegacy reads every
 * pointer's id and coordinates, maps x and y as one flat point array, re-derives each orientation
 * angle, and builds a fresh event with the original timing, action and device fields.
 */
package cn.garrilix.camera.util;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.os.Build;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;

/**
 * This utility class handles the version differences for
 * {@link MotionEvent} transformation.
 */
public final class MotionEvents {

    /**
     * The caller receives a newly obtained event on either path, separate from the one passed in.
     */
    public static MotionEvent transform(MotionEvent e, Matrix matrix) {
        return jp.co.cyberagent.android.gpuimage.camera.a_2.chd
                ? transformWithMatrix(e, matrix)
                : transformLegacy(e, matrix);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static MotionEvent transformWithMatrix(MotionEvent event, Matrix matrix) {
        // Copying first keeps the caller's event unmodified, since MotionEvent.transform changes
        // the event it is called on in place.
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(matrix);
        return e;
    }

    private static MotionEvent transformLegacy(MotionEvent event, Matrix matrix) {
        long downTime = event.getDownTime();
        long eventTime = event.getEventTime();
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        int[] ids = getPointerIds(event);
        PointerCoords[] coordsArray = getPointerCoords(event);
        int metaState = event.getMetaState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int source = event.getSource();
        int flags = event.getFlags();

        // Points are packed as x0, y0, x1, y1, and so on, so one mapPoints call handles every
        // pointer; two pointers give a four-element array.
        float[] pts = new float[coordsArray.length * 2];
        for (int i = 0; i < pointerCount; ++i) {
            pts[i * 2] = coordsArray[i].x;
            pts[i * 2 + 1] = coordsArray[i].y;
        }
        // Transform the points in place.
        matrix.mapPoints(pts);
        for (int i = 0; i < pointerCount; ++i) {
            coordsArray[i].x = pts[i * 2];
            coordsArray[i].y = pts[i * 2 + 1];
            // Only x, y and orientation are rewritten; every other axis in the coordinates, such
            // as size or pressure, passes through unchanged.
            coordsArray[i].orientation = transformOrientation(matrix, coordsArray[i].orientation);
        }

        return MotionEvent.obtain(downTime, eventTime, action, pointerCount, ids, coordsArray,
                metaState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
    }

    private static int[] getPointerIds(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int[] ids = new int[pointerCount];
        for (int i = 0; i < pointerCount; ++i) {
            ids[i] = event.getPointerId(i);
        }
        return ids;
    }

    private static PointerCoords[] getPointerCoords(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        PointerCoords[] coordsArray = new PointerCoords[pointerCount];
        for (int i = 0; i < pointerCount; ++i) {
            coordsArray[i] = new PointerCoords();
            event.getPointerCoords(i, coordsArray[i]);
        }
        return coordsArray;
    }

    /**
     * Turns the angle into the vector (sin, -cos) and maps it with mapVectors, so translation in
     * the matrix is ignored; atan2 then reads the angle back.
     */
    private static float transformOrientation(Matrix matrix, float origOrientation) {
        float[] points = new float[2];
        points[0] = FloatMath.sin(origOrientation);
        points[1] = -FloatMath.cos(origOrientation);
        matrix.mapVectors(points);
        float orientation = (float) Math.atan2(points[0], -points[1]);
        // Folds the result into -π/2 to π/2, treating opposite directions as equal; for example, a
        // mapped angle of 3π/4 becomes -π/4.
        if (orientation < -Math.PI / 2) {
            orientation += Math.PI;
        } else if (orientation > Math.PI / 2) {
            orientation -= Math.PI;
        }
        return orientation;
    }

}
