package cn.garrilix.motu.photowonder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.garrilix.motu.effectlib.EffectCache;
import cn.garrilix.motu.effectlib.EffectResultCache;
import cn.garrilix.motu.image.ImageTouchHandler;
import cn.garrilix.motu.layout.LayoutController;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's history: the opened image and the confirmed steps after it (undo/redo walk them;
 * the editor shows the current one), and whether the last step is saved.
 */
public class EditState {
    public static class SourceData {
        private final Uri uri;

        SourceData(Uri uri) {
            this.uri = uri;
        }

        /**
         * The opened image's Uri, or null.
         */
        public Uri getUri() {
            return uri;
        }
    }

    private final LayoutController layout;
    private final List<Bitmap> steps = new ArrayList<Bitmap>();
    private int current = -1;
    private boolean saved = true;
    private Uri resultUri;

    public EditState(LayoutController layout) {
        this.layout = layout;
    }

    /**
     * The opened image: the history starts over with it.
     */
    public void setBitmap(Bitmap bitmap) {
        steps.clear();
        steps.add(bitmap);
        current = 0;
    }

    /**
     * saved false: there are edits not yet saved; true: saved, to uri (null: nothing written).
     */
    public void setSaved(boolean saved, Uri uri) {
        this.saved = saved;
        this.resultUri = uri;
    }

    public boolean hasChanges() {
        return !saved;
    }

    public Uri getResultUri() {
        return resultUri;
    }

    public SourceData getSourceData() {
        Activity activity = layout.getActivity();
        return new SourceData(activity == null ? null : PhotoProcessor.extractOriginalUri(activity.getIntent()));
    }

    /**
     * A confirmed step; steps that were undone are dropped.
     */
    public void setBaseBitmap(Bitmap bitmap) {
        while (steps.size() > current + 1) {
            steps.remove(steps.size() - 1);
        }
        steps.add(bitmap);
        current = steps.size() - 1;
    }

    public void undo() {
        if (canUndo()) {
            current--;
            show();
        }
    }

    public void redo() {
        if (canRedo()) {
            current++;
            show();
        }
    }

    public boolean canUndo() {
        return current > 0;
    }

    public boolean canRedo() {
        return current >= 0 && current < steps.size() - 1;
    }

    /**
     * Drops the effect not confirmed: the editor shows the current step again.
     */
    public void revert() {
        if (current >= 0) {
            show();
        }
    }

    public void release() {
        steps.clear();
        current = -1;
        EffectResultCache.getInstance().clear();
    }

    /**
     * The editor shows the current step; effect results of another base image are dropped.
     */
    private void show() {
        EffectCache.clear();
        ImageTouchHandler editor = layout.getEditor();
        editor.setBitmap(steps.get(current));
        if (editor.getImageLayer() != null) {
            editor.getImageLayer().refresh();
        }
    }
}
