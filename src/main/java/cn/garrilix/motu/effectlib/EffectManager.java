package cn.garrilix.motu.effectlib;

import android.app.Activity;
import android.graphics.Bitmap;

public class EffectManager {
    private static final EffectManager sInstance = new EffectManager();

    public static EffectManager getInstance() {
        return sInstance;
    }

    /**
     * A new image is being edited: effect results cached for an earlier one are dropped.
     */
    public void apply(Activity activity, Bitmap bitmap) {
        EffectCache.clear();
    }
}
