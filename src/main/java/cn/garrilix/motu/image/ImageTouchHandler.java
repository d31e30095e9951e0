/*
 * Receives touches on the main image view and turns each event into previous and current finger
 * positions for one- and two-finger gestures. initialize builds the image layer and a preview
 * layer over the same bitmap, takes the layer's gesture detector and registers this object as the
 * touch listener, so it must run before any touch arrives. onTouch offers each event to the
 * gesture detector first, then packs it into a TouchInfo for processTouch. processTouch keeps
 * anchor points, span and angle in fields between calls. The bitmap passed to initialize is
 * retained so resetImage can rebuild the layer from it.
 */
package cn.garrilix.motu.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garrilix.lib.GeometryUtils;
import cn.garrilix.lib.utils.ScreenUtils;
import cn.garrilix.lib.utils.EventHandler;

import cn.garrilix.motu.config.AppConfig;
import cn.garrilix.motu.effectlib.BaseEffect;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.CrashSaver;

import com.facebook.ads.R;

import java.util.ArrayList;

public class ImageTouchHandler implements View.OnTouchListener {

    private LayoutController layout;
    public final int MODE_NONE = -1;
    public final int MODE_PREVIEW = -2;
    public final int MODE_SAVE = -3;
    public final int MODE_SHARE = -4;
    public final int MODE_BACK = -5;
    public final int TYPE_SINGLE = 1;
    public final int TYPE_DOUBLE = 2;
    public final int TYPE_TRIPLE = 3;
    public final int SIZE_SMALL = 1;
    public final int SIZE_MEDIUM = 2;
    public final int SIZE_LARGE = 3;
    private final String TAG = "ImageTouchHandler";

    /**
     * applyMatrix passes its matrix to each control in this list, in list order.
     */
    private ArrayList<ImageControl> controls = new ArrayList<ImageControl>();
    /**
     * Static, so these hold the values from the latest initialize call and are shared by all
     * instances; they stay 0 until then.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public RelativeLayout screenLayout = null, mainLayout = null;
    public Boolean compareEnabled = false;
    public Boolean saveEnabled = false;
    public Boolean shareEnabled = false;
    public Boolean backEnabled = true;
    private boolean locked = false;
    /**
     * Keeps the reference passed to initialize, so resetImage builds from it rather than from
     * whatever setBitmap last gave the layer.
     */
    private Bitmap originalBitmap;
    
    public Boolean pointerUp = false, previewShown = false, zoomed = false, rotated = false, dragging = false, pinchActive = false;
    public  Boolean resetOnUp = true;
    /**
     * True only for the processTouch call in which the pointer count changed, and false on every
     * other call.
     */
    public Boolean transformChanged = false;
    public int lastAction = -1;
    public int lastPointerId = -1;
    public boolean 
        active = true,
        scaling = false,
        rotating = false;
    boolean
        translating = false,
        animating = false,
        ready = true;
    private ImageLayer imageLayer = null;
    private ImageControl previewControl = null;
    private Activity mActivity = null;
    
    private boolean doubleTapHandled = false;
    public int activePointer = -1;
    private Boolean ignoreTouch = false, longPress = false, moved = false, touched = false;
    private GestureDetector gestureDetector = null;
    public BaseEffect currentEffect;
    private boolean scaleEnabled = false;
    private int touchCount = 0;

    public interface ImageListener {

    }

    private ImageListener listener = null;

    public LayoutController getLayout() {
        return layout;
    }

    public ImageTouchHandler() {
    }

    public void initialize(LayoutController aLayout, Bitmap anImage) {
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        layout = aLayout;
        mActivity = layout.getActivity();

        ImageView image = (ImageView) mActivity.findViewById(R.id.image);
        imageLayer = new ImageLayer(image, anImage, this);
        originalBitmap = anImage;

        // The preview layer starts from the main layer's bitmap, so it has to be created after
        // imageLayer.
        previewControl = new ImageLayer((ImageView) mActivity.findViewById(com.meipai.tupian.picture.R.id.previewImage), imageLayer.getBitmap(), this);

        screenLayout = (RelativeLayout) mActivity.findViewById(com.meipai.tupian.picture.R.id.screenLayout);
        mainLayout = (RelativeLayout) mActivity.findViewById(com.meipai.tupian.picture.R.id.main);

        imageLayer.refresh();
        // screenLayout must already be looked up here, or this removal throws.
        screenLayout.removeView(previewControl.getImageView());
        blurView = ((ImageView) mActivity.findViewById(com.meipai.tupian.picture.R.id.background_blur));

        gestureDetector = imageLayer.getGestureDetector();
        attachTouchListeners();

        imageLayer.setDisplaySetting(AppConfig.getInstance(mActivity).getDisplaySetting());
    }

    public void resetImage()
    {
        // Replaces the layer with a new one over originalBitmap, and the previous layer and its
        // state are dropped.
        ImageView image = (ImageView) mActivity.findViewById(R.id.image);
        imageLayer = new ImageLayer(image, originalBitmap, this);
        imageLayer.refresh();
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    private ImageView blurView;

    /**
     * Registers this handler for raw touches and the image layer for double taps, with long-press
     * detection off. Any exception, such as a null layer before initialize, is printed and
     * swallowed.
     */
    public void attachTouchListeners() {
        try {
            imageLayer.refresh();
            imageLayer.getImageView().setOnTouchListener(this);

            gestureDetector.setOnDoubleTapListener(imageLayer);
            gestureDetector.setIsLongpressEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addView(View view) {
        screenLayout.addView(view);
    }

    /**
     * Removes the view only if it is a current child; a null layout, or a view that is not in it,
     * is ignored.
     */
    public void removeView(View view) {
        if (screenLayout != null) {
            int count = screenLayout.getChildCount();
            int idx = screenLayout.indexOfChild(view);
            if (idx >= 0 && idx < count) {
                screenLayout.removeView(view);
            }
        }
    }

    public ImageLayer getImageLayer() {
        return imageLayer;
    }
    
    public Bitmap getBitmap(){
        return imageLayer == null ? null : imageLayer.getBitmap();
    }
    
    public void setBitmap(Bitmap bitmap){
        if(imageLayer != null)
            imageLayer.setBitmap(bitmap);
    }
    /**
     * Requires initialize to have run, because imageLayer is null before that.
     */
    public ImageView getImageView(){
        return imageLayer.getImageView();
    }

    private Boolean needsRefresh = false;

    public void markRefresh() {
        needsRefresh = true;
    }

    // Tracks one- and two-finger movement between successive touch events.
    public void processTouch(TouchInfo touches) {
        // A change in finger count forces both paths to re-anchor on this event. This includes the
        // first event after an up. Example: one finger down, then a second lands, so the count
        // goes from 1 to 2 and both current points become the anchors.
        if (touches.pointerCount != touchCount) {
            touchCount = touches.pointerCount;
            scaleChanged = true;
            rotateChanged = true;
        }
        // An up zeroes touchCount, so the next event always differs from it and re-anchors, even
        // with the same finger count.
        if (touches.isUp) {
            touchCount = 0;
            pointerUp = true;
        }
        else {
            pointerUp = false;
        }

        float dx ,dy;
        
        if (touches.pointerCount == 1) {
        	
            // On re-anchor the anchor jumps to the current point, so the old and new positions
            // match and this event reports no movement.
            if (scaleChanged) { 
                downPoint1.set(touches.firstPoint);
            }
            else {
                dx = touches.firstPoint.x - downPoint1.x;
                dy = touches.firstPoint.y - downPoint1.y;
            }

            // oldPoint1 ends up as the previous event's position and newPoint1 as the current one.
            // downPoint1 advances so the next event measures from here.
            oldPoint1.set(downPoint1);
            newPoint1.set(touches.firstPoint);
            downPoint1.set(touches.firstPoint);

        }
        else {
            if (rotateChanged) {
                firstMove = true;
                downPoint1.set(touches.firstPoint);
                downPoint2.set(touches.secondPoint);
                startSpan = TouchPoint.distance(downPoint1, downPoint2);
                startAngle = GeometryUtils.getAngle(downPoint1.x, downPoint1.y, downPoint2.x, downPoint2.y);
            }
            else {
                prevPoint1.set(touches.firstPoint);
                prevPoint2.set(touches.secondPoint);

                // The current pair's span and angle, set against startSpan and startAngle carried
                // over from the earlier event.
                currentSpan = TouchPoint.distance(prevPoint1, prevPoint2);
                currentAngle = GeometryUtils.getAngle(prevPoint1.x, prevPoint1.y, prevPoint2.x, prevPoint2.y);

                if (firstMove) {
                    firstMove = false;
                }
                else {
                    double delta = currentAngle - startAngle;
                }

                if (currentSpan > 20) {
                    float deltaSpan = currentSpan / startSpan;
                }
            }

            oldPoint1.set(downPoint1);
            oldPoint2.set(downPoint2);
            newPoint1.set(touches.firstPoint);
            newPoint2.set(touches.secondPoint);

            float xOffsetAve = -(oldPoint1.x + oldPoint2.x) / 2 + (newPoint1.x + newPoint2.x) / 2;
            float yOffsetAve = -(oldPoint1.y + oldPoint2.y) / 2 + (newPoint1.y + newPoint2.y) / 2;
            TouchPoint newMidPoint = new TouchPoint();
            newMidPoint.x = (newPoint1.x + newPoint2.x) / 2;
            newMidPoint.y = (newPoint1.y + newPoint2.y) / 2;


            // Carries positions, span and angle forward, so each event is compared with the one
            // before it rather than with the start of the gesture.
            downPoint1.set(newPoint1);
            downPoint2.set(newPoint2);
            startSpan = currentSpan;
            startAngle = currentAngle;
        }

        if (scaleChanged || rotateChanged) {
            scaleChanged = false;
            rotateChanged = false;
            transformChanged = true;
        }
        else {
            transformChanged = false;
        }

    }

    private boolean firstMove = true;
    private ArrayList<Point> touchPoints = null;
    private Point[] startPoints = null;
    private Point[] endPoints = null;
    private int lastPointerCount = 0;

    /**
     * An empty list makes this do nothing.
     */
    public void applyMatrix(Matrix m) {
        for (ImageControl control : controls) {
            control.applyMatrix(m);
        }
    }

    private double startAngle, currentAngle;
    private float startSpan, currentSpan;
    private TouchPoint downPoint1 = new TouchPoint();
    private TouchPoint downPoint2 = new TouchPoint();
    private TouchPoint prevPoint1 = new TouchPoint();
    private TouchPoint prevPoint2 = new TouchPoint();
    private TouchPoint oldPoint1 = new TouchPoint();
    private TouchPoint newPoint1 = new TouchPoint();
    private TouchPoint oldPoint2 = new TouchPoint();
    private TouchPoint newPoint2 = new TouchPoint();
    private Boolean scaleChanged = false;
    private Boolean rotateChanged = false;

    private EventHandler eventHandler = new EventHandler(this);

    public RelativeLayout getScreenLayout() {
        return screenLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        needsRefresh = false;

        // When the detector reports the event handled, for example a double tap, processTouch is
        // skipped for that event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        try {
            int action = event.getAction();
            // Masking drops the pointer-index bits, so secondary pointer actions compare as plain
            // action codes.
            int maskedAction = action & MotionEvent.ACTION_MASK;

            TouchInfo touchInfo;
            // With one finger the same point fills both slots, so TouchInfo always gets two
            // points.
            if (event.getPointerCount() == 1) {
                TouchPoint point = new TouchPoint(event.getX(0), event.getY(0));
                // isUp is set both when the last finger lifts and when any extra finger lifts.
                touchInfo = new TouchInfo(1, point, point, maskedAction == MotionEvent.ACTION_UP || maskedAction == MotionEvent.ACTION_POINTER_UP);
            }
            else {
                // Only pointers 0 and 1 are read; a third finger changes nothing but pointerCount.
                touchInfo = new TouchInfo(event.getPointerCount(),
                                          new TouchPoint(event.getX(0), event.getY(0)),
                                          new TouchPoint(event.getX(1), event.getY(1)),
                                          maskedAction == MotionEvent.ACTION_UP || maskedAction == MotionEvent.ACTION_POINTER_UP);
            }

            processTouch(touchInfo);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CrashSaver.saveCrashBitmap(this);
        }

        // Returns true even after a failure, so the view keeps delivering the rest of the gesture
        // here.
        return true;
    }

    public ImageControl getPreviewControl() {
        return previewControl;
    }

    public void setLocked(boolean aLocked) {
        locked = aLocked;
    }
}
