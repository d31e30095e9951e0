// Stand-in for android.util.FloatMath (removed from the Android SDK at API 23): float sin and cos.
package android.util;

public final class FloatMath {

    private FloatMath() {
    }

    public static float sin(float angle) {
        return (float) Math.sin(angle);
    }

    public static float cos(float angle) {
        return (float) Math.cos(angle);
    }
}
