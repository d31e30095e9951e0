package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A one-tap effect over a whole bitmap. toString is not overridden: the effect cache reads the
 * class name from it.
 */
public abstract class OneKeyFilter {

    /**
     * Changes the pixels of bitmap (mutable) in place.
     */
    public abstract void apply(Context context, Bitmap bitmap);

    /**
     * Tells the filter apart from others of its class (part of the cache label).
     */
    public abstract String getTag();

    /**
     * true: the filter's results are cached for the current image (see EffectCache).
     */
    public boolean shouldPushLabel() {
        return true;
    }

    /**
     * Strength the degree bar starts at, 0..100.
     */
    public int getDefaultDegree() {
        return 100;
    }
}
