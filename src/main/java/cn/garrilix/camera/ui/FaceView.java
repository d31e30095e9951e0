/*
 * Draws a frame drawable over each face the camera reports. setFaces stores the face array, but
 * delays by 70 ms through a handler message only a switch between empty and non-empty results.
 * onDraw maps each face rectangle with a matrix built from display orientation, mirroring and view
 * size, then pads it, squares it, keeps it inside the view bounds and draws it. pause stops
 * updates and setBlockDraw stops drawing, while the focus callbacks only request a redraw.
 */
package cn.garrilix.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;

import cn.garrilix.camera.util.CameraUtil;

import com.baidu.motucommon.log.LogUtil;
import com.meipai.tupian.picture.R;

public class FaceView extends View implements FocusIndicator, Rotatable {
    private static final String TAG = "CAM FaceView";
    private Drawable mDrawable;
    private int mDisplayOrientation;
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private int rotateDirection;
    private boolean mirror;
    private Camera.Face[] faces;
    private Matrix mMatrix = new Matrix();
    private RectF mRect = new RectF();

    /**
     * Checked in onDraw; while true nothing is drawn, though faces keep updating.
     */
    private volatile boolean blockDraw;

    private Paint mPaint;
    private int mColor;

    private int focusWidth;
    private int focusHeight;

    private boolean paused;

    /**
     * Latest array waiting for the delayed swap; a later switching call before the message fires
     * replaces it without restarting the 70 ms timer.
     */
    private Camera.Face[] pendingFaces;

    private boolean delayPending = false;
    /**
     * Created without a Looper, so it runs on the thread that built the view; message 1 commits
     * pendingFaces and redraws.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    delayPending = false;
                    faces = pendingFaces;
                    invalidate();
                    break;
            }
        }
    };

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources() {
        Resources resources = getResources();
        mDrawable = resources.getDrawable(R.drawable.ic_camera_face_detecter);
        focusWidth = mDrawable.getIntrinsicWidth();
        focusHeight = mDrawable.getIntrinsicHeight();
        mColor = resources.getColor(R.color.blue_deep);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2f);
    }

    public FaceView(Context context) {
        super(context);
        initResources();
    }

    public void setFaces(Camera.Face[] faces) {
        if (paused) {
            return;
        }
        // A switch between "no faces" and "some faces" is delayed to avoid flicker
        if (this.faces != null && faces != null &&
                ((faces.length > 0 && this.faces.length == 0) || (faces.length == 0 && this.faces.length > 0))) {
            // Example: while two faces are shown, an empty array is held and a message is queued.
            // A later non-empty array is not a switch against the two shown faces, so it takes the
            // else branch, cancels the message and is drawn at once. A null on either side skips
            // the delay.
            pendingFaces = faces;
            if (!delayPending) {
                delayPending = true;
                mHandler.sendEmptyMessageDelayed(1, 70);
            }
        } else {
            // Any non-switching update cancels a pending swap so the older pending array cannot
            // overwrite this newer one.
            if (delayPending) {
                delayPending = false;
                mHandler.removeMessages(1);
            }
            this.faces = faces;
            invalidate();
        }
    }

    public void setDisplayOrientation(int orientation) {
        mDisplayOrientation = orientation;
        LogUtil.d(TAG, "mDisplayOrientation=" + orientation);
    }

    public void setRotateDirection(int rotateDirection) {
        this.rotateDirection = rotateDirection;
        invalidate();
    }

    @Override
    public void onOrientationChanged(int orientation, boolean smoothly) {
        setRotateDirection(OrientationUtils.getRotateDirection(orientation, mOrientation));
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        LogUtil.d(TAG, "mMirror=" + mirror);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * While paused, setFaces ignores its input, but a swap already scheduled still lands.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setBlockDraw(boolean blockDraw) {
        this.blockDraw = blockDraw;
    }

    /**
     * Returns the first face's rect as the camera reported it, before the matrix mapping done in
     * onDraw.
     */
    public Rect getLatestFaceRect() {
        if (faces == null || faces.length == 0)
            return null;
        return faces[0].rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!blockDraw && faces != null && faces.length > 0) {
            int width = getWidth();
            int height = getHeight();

            int rotatedWidth = width;
            int rotatedHeight = height;

            // Swaps the sides when the view's longer side does not match the display orientation;
            // for example, a 1080x1920 view with orientation 0 is mapped against a 1920x1080 area.
            if (((height > width) && (mDisplayOrientation == 0 || mDisplayOrientation == 180))
                    || ((width > height) && (mDisplayOrientation == 90 || mDisplayOrientation == 270))) {
                rotatedHeight = width;
                rotatedWidth = height;
            }
            CameraUtil.prepareMatrix(mMatrix, mirror, mDisplayOrientation, rotatedWidth, rotatedHeight);

            // Offsets re-center the swapped area. In the 1080x1920 example, offsetX = (1080 -
            // 1920) / 2 = -420 and offsetY = 420.
            int offsetX = (width - rotatedWidth) / 2;
            int offsetY = (height - rotatedHeight) / 2;

            canvas.save();
            for (int i = 0; i < faces.length; i++) {
                // A face is drawn when the a_2.chy flag is set or when its score is at least 50.
                if (jp.co.cyberagent.android.gpuimage.camera.a_2.chy || faces[i].score >= 50) {
                    mRect.set(faces[i].rect);
                    mMatrix.mapRect(mRect);
                    mPaint.setColor(mColor);
                    mRect.offset(offsetX, offsetY);
                    // Shifts the box 13 px left and 26 px up, then grows it by 26 px on every
                    // side.
                    mRect.offset(-13f, -26f);
                    mRect.inset(-26f, -26f);
                    // Example assuming a 200x200 drawable: a 152x192 box widens by 24 + 26 per
                    // side to 252 and grows taller by 4 + 26 per side to 252, so it is already
                    // square.
                    if (mRect.width() < focusWidth)
                        mRect.inset(-((focusWidth - mRect.width()) / 2f) - 26f, 0f);
                    if (mRect.height() < focusHeight)
                        mRect.inset(0f, -((focusHeight - mRect.height()) / 2f) - 26f);

                    // Grows the shorter side equally at both ends so the box becomes square around
                    // the same center.
                    if (mRect.width() < mRect.height())
                        mRect.inset(-(mRect.height() - mRect.width()) / 2f, 0f);
                    else if (mRect.height() < mRect.width())
                        mRect.inset(0f, -(mRect.width() - mRect.height()) / 2f);

                    // Slides the box back inside getLeft()..getRight() by moving it, not resizing
                    // it; only one side per axis is checked.
                    if (mRect.left < getLeft()) {
                        mRect.offset(getLeft() - mRect.left, 0);
                    } else if (mRect.right > getRight()) {
                        mRect.offset(getRight() - mRect.right, 0);
                    }

                    if (mRect.top < getTop()) {
                        mRect.offset(0, getTop() - mRect.top);
                    } else if (mRect.bottom > getBottom()) {
                        mRect.offset(0, getBottom() - mRect.bottom);
                    }

                    // The float bounds are truncated to ints for the drawable.
                    mDrawable.setBounds((int) mRect.left, (int) mRect.top, (int) mRect.right, (int) mRect.bottom);
                    mDrawable.draw(canvas);
                }
            }
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    @Override
    public void onFocusStart() {
        postInvalidate();
    }

    @Override
    public void onFocusSuccess(boolean focusOK) {
        postInvalidate();
    }

    @Override
    public void onFocusFail(boolean focusOK) {
        postInvalidate();
    }

    /**
     * Only faces is reset; a swap still scheduled from setFaces will set pendingFaces when it
     * fires.
     */
    @Override
    public void clear() {
        faces = null;
        postInvalidate();
    }

}
