/*
 * Applies a OneKeyFilter to a preview image and lets a degree bar fade that preview over the
 * original before committing. onStart copies the current bitmap into the effect menu's preview
 * control and binds the seek bar to the degree stored for this filter's label. It then makes the
 * preview the target of the inherited task queue. Moving the bar only changes the preview view's
 * alpha and the shown number. onConfirm takes the preview bitmap outright at full degree, or
 * otherwise blends it with the original by the bar's proportion.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.lib.filters.BitmapBlender;
import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.motu.control.SeekBarBinder;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.EffectMenuLayout;
import cn.garrilix.motu.layout.HorizontalDegreeBarLayout;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.CrashSaver;

/**
 * 类描述: 				// 一键美图
 */
public class OneKeyEffectImpl extends OneKeyEffect implements SeekBarBinder.ProgressListener {
    private OneKeyFilter filter;
    protected HorizontalDegreeBarLayout degreeBar;
    protected ImageControl previewControl;
    private final int maxDegree = 100;
    private final int minDegree = 0;
    /**
     * View.setAlpha exists from API 11; older versions fall back to setting the drawable's alpha.
     */
    protected final boolean useViewAlpha = Build.VERSION.SDK_INT >= 11;
    private EffectMenuLayout menuLayout;

    public OneKeyEffectImpl(LayoutController host) {
        super(host);
    }

    public OneKeyEffectImpl(LayoutController host, OneKeyFilter filter) {
        super(host);
        this.filter = filter;
    }

    public OneKeyFilter getFilter() {
        return filter;
    }


    @Override
    public boolean supportsPreview() {
        return true;
    }

    @Override
    protected boolean applyEffect(Context context, Bitmap image) {
        // Records this effect's label in EffectCache only when the filter asks for it.
        if (this.filter.shouldPushLabel()) {
            pushLabel();
        }
        this.filter.apply(context, image);
        return true;
    }

    @Override
    protected String getLabel() {
        String raw = this.filter.toString();
        // Appends the filter's tag to the filter class name, so instances of one filter class with
        // different tags get separate cached results and stored degrees.
        return raw.substring(raw.lastIndexOf('.') + 1, raw.lastIndexOf('@')) + this.filter.getTag();
    }

    @Override
    public void onStart() {
        // Reset state
        this.getImageControl().resetState();
        this.getImageControl().setDirty(false);
        this.getImageControl().setLocked(false);

        menuLayout = getLayoutHost().getEffectMenu();
        previewControl = menuLayout.getPreviewView();
        // Reset current state's preview bitmap
        if (previewControl.getBitmap() != null && previewControl.getBitmap() != this.getImageControl().getBitmap()) {
            previewControl.clearBitmap();
        }
        try {
            previewControl.setBitmap(this.getImageControl().getBitmap().copy(this.getImageControl().getBitmap().getConfig(), true));
            previewControl.setMatrix(this.getImageControl().getImageMatrix());
            previewControl.setDirty(false);
            previewControl.setLocked(false);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            CrashSaver.saveCrashBitmap(getImageHost());
            // On OutOfMemoryError the method stops here, so no task is queued and imageControl is
            // not switched to the preview.
            return;
        }

        previewControl.getImageView().setVisibility(View.VISIBLE);


        degreeBar = menuLayout.degreeBar;

        menuLayout.setAdjustVisible(true);

        // Restores the degree last stored under this label, falling back to the filter's default.
        int value = menuLayout.getValue(this.getLabel(), filter.getDefaultDegree());
        menuLayout.setAlphaText(value);
        new SeekBarBinder(degreeBar, this, value, maxDegree, false);
        // A value of 70, for example, shows the preview at alpha 0.7 over the original.
        setViewAlpha(previewControl.getImageView(), 1f * value / maxDegree);

        // Set before super.onStart, so the queued task reads and overwrites the preview bitmap and
        // leaves the main image for onConfirm.
        this.imageControl = previewControl;

        super.onStart();
    }

    @Override
    public boolean onCancel() {
        if (previewControl != null && previewControl.getImageView() != null) {
            previewControl.getImageView().setVisibility(View.GONE);
        }
        return super.onCancel();
    }

    @Override
    public boolean onConfirm() {
        boolean confirmed = false;


        if (degreeBar != null && degreeBar.getSeekBar() != null) {
            // At 100 the preview bitmap replaces the main bitmap directly.
            if (degreeBar.getSeekBar().getProgress() == maxDegree) {
                getImageControl().setBitmap(previewControl.getBitmap());
            } else {
                // Otherwise the factor passed with the original and preview bitmaps is 1 minus
                // progress/100; progress 30 gives 0.7.
                Bitmap bitmap = BitmapBlender.blend(getImageControl().getBitmap(), previewControl.getBitmap(), 1 - (degreeBar.getSeekBar().getProgress() * 1.0f) / maxDegree, getImageHost());
                getImageControl().setBitmap(bitmap);
            }
            confirmed = super.onConfirm();
        } else {
            // With no degree bar, nothing is written to the image, although the base confirm still
            // marks it modified.
            confirmed = super.onConfirm();
        }
        return confirmed;
    }


    @Override
    public void update(int progress) {
        setViewAlpha(previewControl.getImageView(), 1f * progress / maxDegree);
        menuLayout.setAlphaText(progress);
    }


    @Override
    public void onProgress(int progress, boolean fromUser) {
        if (fromUser) {
            // Only user moves are stored under this label, so programmatic progress changes do not
            // overwrite the saved degree.
            menuLayout.putValue(this.getLabel(), progress);
        }

        setViewAlpha(previewControl.getImageView(), 1f * progress / maxDegree);
        menuLayout.setAlphaText(progress);
    }


    protected void setViewAlpha(ImageView imageView, float alpha) {
        if (useViewAlpha) {
            imageView.setAlpha(alpha);
        } else {
            Drawable d = imageView.getDrawable();
            // Alpha 0.5 becomes 127, because the int cast truncates 127.5.
            d.setAlpha((int) (alpha * 255));
            imageView.setImageDrawable(d);
            imageView.invalidate();
        }
    }

}
