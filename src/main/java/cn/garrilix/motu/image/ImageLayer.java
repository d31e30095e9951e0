/*
 * Adds double-tap handling to ImageControl: touch events fed to the GestureDetector reach
 * onDoubleTap, which clears the user's transform unless the layer is locked.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An editor image layer: a double tap brings it back to the fitted view.
 */
public class ImageLayer extends ImageControl implements GestureDetector.OnDoubleTapListener {
    private final GestureDetector gestureDetector;

    public ImageLayer(ImageView imageView, Bitmap bitmap, ImageTouchHandler handler) {
        super(imageView, bitmap);
        // The base listener does nothing, so only the double-tap listener set next acts on what
        // the detector sees.
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(this);
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    /**
     * AppConfig.DISPLAY_FIT, the only setting: shows the image fitted again.
     */
    public void setDisplaySetting(int setting) {
        refresh();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!locked) {
            resetState();
        }
        // Reports the double tap as handled even when locked.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Single taps are left unhandled.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
