/*
 * Mixes two equal-sized bitmaps pixel by pixel with integer weights in 256ths, into a new bitmap,
 * leaving both inputs as they are.
 */
package cn.garrilix.lib.filters;

import android.graphics.Bitmap;

import cn.garrilix.motu.image.ImageTouchHandler;
import cn.garrilix.motu.photowonder.CrashSaver;

public class BitmapBlender {

    /**
     * A new bitmap, per pixel and channel base * baseWeight + top * (1 - baseWeight). Returns base
     * when the sizes differ, and after an OutOfMemoryError (the crash bitmap is saved then).
     */
    public static Bitmap blend(Bitmap base, Bitmap top, float baseWeight, ImageTouchHandler host) {
        int width = base.getWidth();
        int height = base.getHeight();
        // Different sizes are not blended; base itself comes back.
        if (top.getWidth() != width || top.getHeight() != height) {
            return base;
        }
        try {
            int[] basePixels = new int[width * height];
            int[] topPixels = new int[width * height];
            base.getPixels(basePixels, 0, width, 0, 0, width, height);
            top.getPixels(topPixels, 0, width, 0, 0, width, height);
            // Weights in 256ths: baseWeight 0.25 gives wb 64 and wt 192, so a base channel 200
            // over a top 40 gives (200 * 64 + 40 * 192) >> 8 = 80.
            int wb = Math.round(baseWeight * 256);
            int wt = 256 - wb;
            for (int i = 0; i < basePixels.length; i++) {
                int out = 0;
                // All four bytes are mixed, alpha included.
                for (int shift = 0; shift < 32; shift += 8) {
                    int baseChannel = (basePixels[i] >>> shift) & 0xff;
                    int topChannel = (topPixels[i] >>> shift) & 0xff;
                    out |= ((baseChannel * wb + topChannel * wt) >> 8) << shift;
                }
                // The base array is reused for the output, as each pixel is read before it is
                // written.
                basePixels[i] = out;
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(basePixels, 0, width, 0, 0, width, height);
            return result;
        } catch (OutOfMemoryError e) {
            // On running out of memory the crash bitmap is saved through host and base comes back
            // unblended.
            CrashSaver.saveCrashBitmap(host);
            return base;
        }
    }
}
