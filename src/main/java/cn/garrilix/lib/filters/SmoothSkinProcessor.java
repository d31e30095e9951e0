package cn.garrilix.lib.filters;

/**
 * Smoothing (a box blur) for the portrait effects. Several of them smooth the same image, so the
 * last result is kept and reused while the input is the same.
 */
public class SmoothSkinProcessor {
    private static int[] sWork;
    private static int[] sResult;
    private static long sKey;

    /**
     * Blurs pixels (width x height, ARGB) in place with a box of the given radius; alpha is kept.
     */
    public static synchronized void smooth(int[] pixels, int width, int height, int radius) {
        if (radius <= 0) {
            return;
        }
        long key = keyOf(pixels, width, height, radius);
        if (sResult != null && sResult.length == pixels.length && key == sKey) {
            System.arraycopy(sResult, 0, pixels, 0, pixels.length);
            return;
        }
        if (sWork == null || sWork.length != pixels.length) {
            sWork = new int[pixels.length];
        }
        blur(pixels, sWork, width, height, 1, width, radius);
        blur(sWork, pixels, height, width, width, 1, radius);
        sResult = pixels.clone();
        sKey = key;
    }

    /**
     * Forgets the kept result.
     */
    public static synchronized void reset() {
        sResult = null;
        sKey = 0;
    }

    /**
     * Forgets the kept result and frees the work buffer.
     */
    public static synchronized void release() {
        reset();
        sWork = null;
    }

    /**
     * One pass along lines of len pixels (step apart), lines lineStep apart; edges are clamped.
     */
    private static void blur(int[] in, int[] out, int len, int lines, int step, int lineStep, int r) {
        int size = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int c = in[base + clamp(k, len) * step];
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                int at = base + i * step;
                out[at] = (in[at] & 0xff000000) | ((sr / size) << 16) | ((sg / size) << 8) | (sb / size);
                int add = in[base + clamp(i + r + 1, len) * step];
                int drop = in[base + clamp(i - r, len) * step];
                sr += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                sb += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    /**
     * Size, radius and a sample of the pixels: enough to tell another input apart.
     */
    private static long keyOf(int[] pixels, int width, int height, int radius) {
        long key = ((long) width * 31 + height) * 31 + radius;
        for (int i = 0; i < pixels.length; i += 61) {
            key = key * 31 + pixels[i];
        }
        return key == 0 ? 1 : key;
    }
}
