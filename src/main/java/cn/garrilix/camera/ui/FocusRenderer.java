/*
 * Draws the focus indicator at a rectangle set by centerFocusRect or setFocusAt. onFocusStart
 * begins a focus cycle and shows the focusing drawable. onFocusSuccess or onFocusFail picks the
 * result drawable, which onDraw paints once before ending the cycle, so the next redraw shows
 * nothing. While a cycle runs the rectangle is frozen, because both placing methods and setFocus
 * ignore calls. setBlockFocus(true) ends the cycle and hides everything until focus is unblocked.
 */
package cn.garrilix.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;

import cn.garrilix.camera.util.CameraUtil;
import cn.garrilix.lib.utils.ScreenUtils;

import com.meipai.tupian.picture.R;

public class FocusRenderer extends View implements FocusIndicator, Rotatable {
    private Drawable mDrawable;
    private Drawable normalDrawable;
    private Drawable successDrawable;
    private boolean showingSuccess;
    private boolean showingFocusing;
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private int rotateDirection;
    private RectF focusRect = new RectF();
    private int focusWidth;
    private int focusHeight;
    /**
     * Volatile because the focus callbacks use postInvalidate and may run off the UI thread, while
     * onDraw also clears the flag.
     */
    private volatile boolean focusing;
    /**
     * Vertical offset that setFocusAt subtracts from the touch y.
     */
    private int startFromTop = 0;
    private boolean blockFocus = false;

    public FocusRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources() {
        Resources resources = getResources();
        mDrawable = resources.getDrawable(R.drawable.ic_camera_auto_focus);
        normalDrawable = resources.getDrawable(R.drawable.ic_camera_auto_focus);
        successDrawable = resources.getDrawable(R.drawable.ic_camera_auto_focus);
        focusWidth = mDrawable.getIntrinsicWidth();
        focusHeight = mDrawable.getIntrinsicHeight();
    }

    public FocusRenderer(Context context) {
        super(context);
        initResources();
    }

    public void setRotateDirection(int rotateDirection) {
        this.rotateDirection = rotateDirection;
        invalidate();
    }

    @Override
    public void onOrientationChanged(int orientation, boolean smoothly) {
        setRotateDirection(OrientationUtils.getRotateDirection(orientation, mOrientation));
    }

    public void setStartFromTop(int fromTop) {
        this.startFromTop = fromTop;
    }

    public void updateStartFromTop(boolean actionBarVisible, int actionBarHeight) {
        // A visible action bar gives offset 0; a hidden one gives actionBarHeight.
        if (actionBarVisible) {
            setStartFromTop(0);
        } else {
            setStartFromTop(actionBarHeight);
        }
    }

    public int getStartFromTop() {
        return startFromTop;
    }

    public void centerFocusRect(int parentWidth, int parentHeight) {
        if (!focusing) {
            int cx = parentWidth / 2;
            int cy = parentHeight / 2;
            // Clamping to 0..parentWidth - focusWidth keeps the whole indicator inside the parent.
            int left = CameraUtil.clamp(cx - focusWidth / 2, 0, parentWidth - focusWidth);
            int top = CameraUtil.clamp(cy - focusHeight / 2, 0, parentHeight - focusHeight);
            Rect rect = new Rect(left, top, left + focusWidth, top + focusHeight);
            focusRect.set(rect);
        }
    }

    public void setFocusAt(float x, float y, int parentWidth, int parentHeight) {
        // 48 dp is added to the shifted y before the indicator is centered on it.
        final int paddingTop = ScreenUtils.dip2px(48);
        if (!focusing) {
            final float shiftedY = y - startFromTop;
            int left = CameraUtil.clamp((int) x - focusWidth / 2, 0, parentWidth - focusWidth);
            // Example: a 120x120 indicator, parent 1080x1440, a tap at (50, 300), startFromTop 0
            // and 48 dp as 144 px. Left is -10, clamped to 0, and top is 300 + 144 - 60 = 384,
            // which gives (0, 384, 120, 504).
            int top = CameraUtil.clamp((int) shiftedY + paddingTop - focusHeight / 2, 0, parentHeight - focusHeight);
            Rect rect = new Rect(left, top, left + focusWidth, top + focusHeight);
            focusRect.set(rect);
        }
    }

    @Deprecated
    public void setFocus(Rect rect) {
        if (!focusing) focusRect.set(rect);
    }

    public void setBlockFocus(boolean block) {
        this.blockFocus = block;
        if (block) {
            clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even super.onDraw.
        if (blockFocus) return;
        if (!focusing) {
            super.onDraw(canvas);
        } else {
            canvas.save();
            // Focus is still running, so the in-progress drawable is shown.
            if (showingFocusing) {
                mDrawable.setBounds((int) focusRect.left, (int) focusRect.top,
                        (int) focusRect.right, (int) focusRect.bottom);
                mDrawable.draw(canvas);
            } else {
                if (showingSuccess) {
                    successDrawable.setBounds((int) focusRect.left, (int) focusRect.top,
                            (int) focusRect.right, (int) focusRect.bottom);
                    successDrawable.draw(canvas);
                    // Focusing ends once the result has been drawn, so the next invalidate clears
                    // the indicator.
                    focusing = false;
                } else {
                    normalDrawable.setBounds((int) focusRect.left, (int) focusRect.top,
                            (int) focusRect.right, (int) focusRect.bottom);
                    normalDrawable.draw(canvas);
                    focusing = false;
                }
            }
            canvas.restore();
            super.onDraw(canvas);
        }
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    @Override
    public void onFocusStart() {
        // A start during a running cycle is ignored, which keeps the current state and rectangle.
        if (!focusing) {
            focusing = true;
            showingFocusing = true;
            showingSuccess = false;
            postInvalidate();
        }
    }

    @Override
    public void onFocusSuccess(boolean focusOK) {
        // Sets only the display flags; focusing stays true until onDraw has drawn the result.
        showingFocusing = false;
        showingSuccess = true;
        postInvalidate();
    }

    @Override
    public void onFocusFail(boolean focusOK) {
        showingFocusing = false;
        showingSuccess = false;
        postInvalidate();
    }

    @Override
    public void clear() {
        // Ends the cycle at once; showingFocusing is left as it is, but onDraw reads it only while
        // focusing.
        focusing = false;
        showingSuccess = false;
        postInvalidate();
    }

}
