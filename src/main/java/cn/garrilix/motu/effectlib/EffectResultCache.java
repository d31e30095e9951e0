package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The confirmed result of the editor, held for the save.
 */
public class EffectResultCache {
    private static final EffectResultCache sInstance = new EffectResultCache();
    private Bitmap bitmap;

    public static EffectResultCache getInstance() {
        return sInstance;
    }

    public synchronized void put(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The confirmed result, or null.
     */
    public synchronized Bitmap get() {
        return bitmap;
    }

    public synchronized void clear() {
        bitmap = null;
    }
}
