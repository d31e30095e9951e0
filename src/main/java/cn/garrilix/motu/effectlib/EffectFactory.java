package cn.garrilix.motu.effectlib;

import android.content.Context;

import cn.garrilix.lib.filters.onekey.CustomOneKeyFilter;
import cn.garrilix.motu.image.ImageTouchHandler;
import cn.garrilix.motu.layout.LayoutController;

public class EffectFactory {
    private static final EffectFactory sInstance = new EffectFactory();

    public static EffectFactory getInstance(Context context) {
        return sInstance;
    }

    /**
     * "OneKeyOriginalEffect" gives the original image back; any other class name gives a one-tap
     * effect whose recipe is the tag or description.
     */
    public BaseEffect createEffect(String className, String tagOrDescription, LayoutController host) {
        if ("OneKeyOriginalEffect".equals(className)) {
            return new OneKeyOriginalEffect(host);
        }
        return new OneKeyEffectImpl(host, new CustomOneKeyFilter(tagOrDescription));
    }

    public void startEffect(BaseEffect effect, ImageTouchHandler editor) {
        EffectContext.sCurrentEffect = effect;
        effect.onStart();
    }

    /**
     * Starts the effect, then hands it the action's item index.
     */
    public void startEffectWithIndex(BaseEffect effect, ImageTouchHandler editor, String action, int index) {
        startEffect(effect, editor);
        effect.onPreviewParam(action, index);
    }
}
