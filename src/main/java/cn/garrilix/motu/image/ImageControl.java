package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * A bitmap shown in an ImageView. The view first fits the bitmap; the matrix is the user's
 * transform on top of that, identity when none.
 */
public class ImageControl {
    protected final ImageView imageView;
    protected Bitmap bitmap;
    protected final Matrix matrix = new Matrix();
    protected boolean locked = false;
    private boolean scaleEnabled = true;
    private boolean moveEnabled = true;

    public ImageControl(ImageView imageView, Bitmap bitmap) {
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Takes the bitmap; refresh (or setDirty(true)) shows it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Empties the view and drops the bitmap (not recycled: others may still hold it).
     */
    public void clearBitmap() {
        bitmap = null;
        imageView.setImageBitmap(null);
    }

    /**
     * Shows the bitmap with the current matrix.
     */
    public void refresh() {
        imageView.setImageBitmap(bitmap);
        int vw = imageView.getWidth();
        int vh = imageView.getHeight();
        if (matrix.isIdentity() || bitmap == null || vw == 0 || vh == 0) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return;
        }
        float sx = 1f * vw / bitmap.getWidth();
        float sy = 1f * vh / bitmap.getHeight();
        float scale = Math.min(sx, sy);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((vw - bitmap.getWidth() * scale) / 2, (vh - bitmap.getHeight() * scale) / 2);
        m.postConcat(matrix);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(m);
    }

    /**
     * Back to the fitted view.
     */
    public void resetState() {
        matrix.reset();
        refresh();
    }

    /**
     * true: the bitmap changed and is shown again now.
     */
    public void setDirty(boolean dirty) {
        if (dirty) {
            refresh();
        }
    }

    /**
     * A locked control ignores transforms and the double tap.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMatrix(Matrix m) {
        matrix.set(m);
        refresh();
    }

    public Matrix getImageMatrix() {
        return new Matrix(matrix);
    }

    /**
     * Adds m to the user's transform: its scale only while scaling is enabled, its translation
     * only while moving is enabled; nothing while locked.
     */
    public void applyMatrix(Matrix m) {
        if (locked) {
            return;
        }
        float[] v = new float[9];
        m.getValues(v);
        if (!scaleEnabled) {
            v[Matrix.MSCALE_X] = 1;
            v[Matrix.MSCALE_Y] = 1;
            v[Matrix.MSKEW_X] = 0;
            v[Matrix.MSKEW_Y] = 0;
        }
        if (!moveEnabled) {
            v[Matrix.MTRANS_X] = 0;
            v[Matrix.MTRANS_Y] = 0;
        }
        Matrix allowed = new Matrix();
        allowed.setValues(v);
        matrix.postConcat(allowed);
        refresh();
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setMoveEnabled(boolean enabled) {
        moveEnabled = enabled;
    }
}
