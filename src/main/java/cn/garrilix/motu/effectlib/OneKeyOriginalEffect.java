/*
 * Shows the original image again by clearing and hiding the effect menu's preview, then runs the
 * inherited task with an effect that changes nothing.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.garrilix.motu.layout.LayoutController;

/**
 * 类描述: 			// 点击图片回退效果
 */
public class OneKeyOriginalEffect extends OneKeyEffect {
    public OneKeyOriginalEffect(LayoutController host) {
        super(host);
    }

    @Override
    public boolean supportsPreview() {
        return true;
    }

    @Override
    protected boolean applyEffect(Context context, Bitmap image) {
        // Returns true without touching the copy, so the task writes the unchanged pixels back and
        // caches them.
        return true;
    }

    @Override
    public void onStart() {
        // Reset state
        this.getImageControl().resetState();
        this.getImageControl().setDirty(false);
        this.getImageControl().setLocked(false);

        //反回原图
        getLayoutHost().getEffectMenu().getPreviewView().getImageView().setImageBitmap(null);
        getLayoutHost().getEffectMenu().getPreviewView().getImageView().setVisibility(View.GONE);
        super.onStart();
    }
}
