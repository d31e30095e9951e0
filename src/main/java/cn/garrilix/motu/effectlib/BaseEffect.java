/*
 * Abstract base for image-editing effects that keeps a layout host and reaches the editor, image
 * layer and activity through it. Subclasses must implement onStart, onConfirm and onCancel. The
 * preview, parameter and back hooks default to doing nothing or returning false.
 */
package cn.garrilix.motu.effectlib;

import android.app.Activity;

import cn.garrilix.motu.image.ImageLayer;
import cn.garrilix.motu.image.ImageTouchHandler;
import cn.garrilix.motu.layout.LayoutController;

public abstract class BaseEffect {
    protected boolean marksModified = false; // Whether confirming marks the image as modified
    private LayoutController layoutHost;

    public BaseEffect(LayoutController host) {
        this.layoutHost = host;
    }

    public boolean supportsPreview() {
        return false;
    }

    public void onPreviewParam(String key, int value) {
    }

    public void onApplyParam(String key, int value) {
    }

    protected LayoutController getLayoutHost() {
        return this.layoutHost;
    }

    /**
     * Chains through the layout host on every call, so it returns whatever editor the host reports
     * at that moment.
     */
    protected ImageTouchHandler getImageHost() {
        return this.getLayoutHost().getEditor();
    }

    protected Activity getActivity() {
        return this.layoutHost.getActivity();
    }

    protected ImageLayer getImageControl() {
        return this.getImageHost().getImageLayer();
    }

    public boolean isCancelable() {
        return false;
    }

    /**
     * Returns true when the effect has handled the back key itself; by default it has not.
     */
    public boolean onBack() {
        return false;
    }

    public abstract boolean onConfirm();

    public abstract boolean onCancel();

    public abstract void onStart();
}
