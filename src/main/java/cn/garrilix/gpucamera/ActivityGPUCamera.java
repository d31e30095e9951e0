/*
 * Wires the preview, filter bar, gestures, timer and shutter once in onCreate, then opens the
 * camera on every resume and releases it on every pause, so camera is null whenever the screen is
 * not in front. A shot runs from the shutter button (or the countdown's end) through takePicture
 * to savePicture, which writes the file and starts the editor. The fields camera, takingPicture
 * and displayOrientation are shared by these steps: each entry point checks camera and
 * takingPicture first, and the orientation set in openCamera is reused for the face boxes and for
 * mapping focus taps.
 */
package cn.garrilix.gpucamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.garrilix.camera.ui.CountDownView;
import cn.garrilix.camera.ui.FaceView;
import cn.garrilix.camera.ui.FilterHorizontalScrollView;
import cn.garrilix.camera.ui.FocusRenderer;
import cn.garrilix.camera.util.CameraUtil;
import cn.garrilix.camera.util.MotionEvents;
import cn.garrilix.lib.CloseUtils;
import cn.garrilix.lib.StoragePaths;
import cn.garrilix.lib.utils.ScreenUtils;
import cn.garrilix.motu.photowonder.PhotoWonder;
import cn.garrilix.motu.utils.Logger;

import com.meipai.tupian.picture.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.FilterRenderer;

/**
 * The filter camera: the back camera's preview with the filter bar, tap to focus, face boxes, a
 * timer and the shutter. The picture is saved and opened in the editor; this screen stays below
 * it, so leaving the editor comes back here for the next shot.
 */
public class ActivityGPUCamera extends Activity {
    /**
     * Log tag for this screen's Logger messages.
     */
    private static final String TAG = "ActivityGPUCamera";

    /**
     * Drawing is delegated to this renderer; the filter controller's callback swaps its filter
     * field.
     */
    private final FilterRenderer renderer = new FilterRenderer();
    private GPUCameraGLSurfaceView preview;
    private FaceView faceView;
    private FocusRenderer focusRenderer;
    private CountDownView countDownView;
    private ToggleButton timerButton;
    private FilterController filterController;
    /** Receives the camera's frames; the renderer would draw them. */
    private SurfaceTexture previewTexture;

    /**
     * Null while paused, and after an open that failed; every caller checks it before use.
     */
    private Camera camera;
    /**
     * Degrees the preview is turned on screen; set in openCamera and reused for the picture
     * rotation, the face view and the focus mapping.
     */
    private int displayOrientation;
    /**
     * True when the opened camera can detect at least one face; decided anew on each open.
     */
    private boolean faceDetection;
    /**
     * Set when a shot starts; cleared only when the camera is opened again or a save fails, so
     * after a saved shot taps and the shutter stay ignored until the screen resumes.
     */
    private boolean takingPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpu_camera);

        preview = (GPUCameraGLSurfaceView) findViewById(R.id.glsv_preview);
        // The renderer must be set before the view is attached to the window.
        preview.setRenderer(renderer);
        // Frames are drawn only when a render is requested, not continuously.
        preview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        previewTexture = new SurfaceTexture(0);
        faceView = (FaceView) findViewById(R.id.face_view);
        focusRenderer = (FocusRenderer) findViewById(R.id.focus_renderer);

        countDownView = (CountDownView) findViewById(R.id.countdown_view);
        // When the countdown ends the shot is taken; takePicture rechecks the camera, which may
        // have been released meanwhile.
        countDownView.setCountDownFinishedListener(new CountDownView.CountdownFinishedListener() {
            @Override
            public void onCountdownFinished() {
                takePicture();
            }
        });

        FilterHorizontalScrollView filterBar = (FilterHorizontalScrollView) findViewById(R.id.hsv_filters);
        filterBar.initViews();
        filterController = new FilterController(this, filterBar, new FilterController.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(FilterItem filter) {
                // The renderer draws with the chosen item's filter from the next frame on.
                renderer.filter = filter.filter;
            }
        }, null);
        // The bar centres an item on the assumption of 8 dp on each side of it.
        LinearLayout items = filterBar.getLinearLayout();
        // Gives every item of the bar 8 dp on each side, whatever margins the layout set.
        for (int i = 0; i < items.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) items.getChildAt(i).getLayoutParams();
            params.leftMargin = ScreenUtils.dpToPx(8);
            params.rightMargin = ScreenUtils.dpToPx(8);
        }

        final GestureDetector gestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming through onTouch, so
                // taps and flings are seen.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                focusAt(e);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling more vertical than horizontal is not a filter swipe and is left
                // unhandled.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A swipe to the left brings the next filter, as the bar's order goes.
                if (velocityX < 0) {
                    filterController.selectNext();
                } else {
                    filterController.selectPrevious();
                }
                return true;
            }
        });
        preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestures.onTouchEvent(event);
            }
        });

        findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterController.togglePanel();
            }
        });
        timerButton = (ToggleButton) findViewById(R.id.tb_timer);
        findViewById(R.id.btn_shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored with no camera, during a shot, or while a countdown runs, so a second
                // press cannot start a second countdown or shot.
                if (camera == null || takingPicture || countDownView.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (timerButton.isChecked()) {
                    countDownView.startCountDown();
                } else {
                    takePicture();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        preview.onResume();
        // The camera is opened last, after the GL view has resumed.
        filterController.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The face listener is removed before release so no more face callbacks reach
            // faceView.
            camera.setFaceDetectionListener(null);
            camera.release();
            camera = null;
        }
        // The preview and overlays are reset so the next resume starts without old focus or face
        // marks.
        preview.onPause();
        faceView.clear();
        focusRenderer.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The texture outlives pause and resume cycles (each open attaches it again), so it is
        // released only here.
        previewTexture.release();
    }

    /**
     * Opens the first back camera and starts its preview; without one the screen closes.
     */
    private void openCamera() {
        // -1 means no back camera was found; the loop stops at the first one.
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras() && id == -1; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
            }
        }
        try {
            // open or setPreviewTexture can fail; the catch releases a half-opened camera so
            // camera is either usable or null.
            camera = id == -1 ? null : Camera.open(id);
            if (camera != null) {
                camera.setPreviewTexture(previewTexture);
            }
        } catch (Exception e) {
            Logger.error(TAG, "cannot open camera " + id + ": " + e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        // Without a camera the screen cannot work, so the user is told and it closes.
        if (camera == null) {
            Toast.makeText(this, R.string.camera_open_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Coming back from the editor after a shot passes through onResume to here, which makes
        // the shutter work again.
        takingPicture = false;

        displayOrientation = new CameraOrientation(this).getDisplayOrientation(this, id);
        camera.setDisplayOrientation(displayOrientation);
        Camera.Parameters params = camera.getParameters();
        // For the back camera the picture is turned like the preview, so it is saved upright.
        params.setRotation(displayOrientation);
        camera.setParameters(params);
        faceDetection = params.getMaxNumDetectedFaces() > 0;

        // Full width, with the preview's aspect as it shows on the screen.
        Camera.Size size = params.getPreviewSize();
        int width = ScreenUtils.getScreenWidth();
        // Height follows the preview's aspect as shown: a 1280x720 preview turned 90 degrees on a
        // 1080-wide screen gives 1080 * 1280 / 720 = 1920; unturned it gives 1080 * 720 / 1280 =
        // 607 (integer division).
        int height = displayOrientation % 180 == 0 ? width * size.height / size.width : width * size.width / size.height;
        preview.setViewSize(width, height);
        // The face view gets the same size as the preview so its boxes line up with it.
        faceView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        faceView.setDisplayOrientation(displayOrientation);
        // A back camera's picture is not mirrored.
        faceView.setMirror(false);
        camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                faceView.setFaces(faces);
            }
        });
        // The preview must be running before face detection starts, hence the order in
        // startPreview.
        startPreview();
    }

    private void startPreview() {
        camera.startPreview();
        if (faceDetection) {
            camera.startFaceDetection();
        }
    }

    /**
     * Shows the focus indicator at the tap and focuses the camera there.
     */
    private void focusAt(MotionEvent e) {
        if (camera == null || takingPicture) {
            return;
        }
        // The indicator is placed and started before the camera work, so it shows even without
        // focus-area support.
        focusRenderer.setFocusAt(e.getX(), e.getY(), focusRenderer.getWidth(), focusRenderer.getHeight());
        focusRenderer.onFocusStart();

        Camera.Parameters params = camera.getParameters();
        // Without focus-area support the camera focuses on its own area and only autoFocus runs.
        if (params.getMaxNumFocusAreas() > 0) {
            // The tap, taken from the view back to the camera's -1000..1000 space.
            Matrix toView = new Matrix();
            Matrix toCamera = new Matrix();
            // The same mapping the face boxes use, without mirroring, inverted: a tap at the
            // view's centre becomes (0, 0) and its area (-100, -100, 100, 100).
            CameraUtil.prepareMatrix(toView, false, displayOrientation, preview.getWidth(), preview.getHeight());
            toView.invert(toCamera);
            MotionEvent cameraEvent = MotionEvents.transform(e, toCamera);
            // Clamping to 900 keeps the 200-wide square inside -1000..1000: a tap at the right
            // edge (1000) gives x 900 and the area 800..1000.
            int x = CameraUtil.clamp((int) cameraEvent.getX(), -900, 900);
            int y = CameraUtil.clamp((int) cameraEvent.getY(), -900, 900);
            cameraEvent.recycle();
            Rect area = new Rect(x - 100, y - 100, x + 100, y + 100);
            // A single area with weight 1000.
            params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(params);
        }
        // Any focus run still going is cancelled before the run for the new area starts.
        camera.cancelAutoFocus();
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // The indicator shows the outcome of this run.
                if (success) {
                    focusRenderer.onFocusSuccess(true);
                } else {
                    focusRenderer.onFocusFail(false);
                }
            }
        });
    }

    private void takePicture() {
        if (camera == null || takingPicture) {
            return;
        }
        // Set before the call so a second press or a countdown finishing meanwhile returns early.
        takingPicture = true;
        // Only the JPEG callback is used; the preview stops once the picture is taken.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                savePicture(data);
            }
        });
    }

    /**
     * Writes the JPEG to a new file in the photo folder and opens it in the editor. When it cannot
     * be written the preview starts again.
     */
    private void savePicture(byte[] data) {
        File dir = new File(StoragePaths.getPhotoDirPath());
        // The name carries the time in milliseconds.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            out.write(data);
            // Closed here so an error on close is caught as a failed save; the finally closes
            // again only if an earlier step threw.
            out.close();
            // Scanning adds the file to the media store so galleries list it.
            MediaScannerConnection.scanFile(this, new String[] {file.getPath()}, null, null);
        } catch (IOException e) {
            Logger.error(TAG, "cannot save " + file + ": " + e);
            Toast.makeText(this, R.string.camera_save_failed, Toast.LENGTH_SHORT).show();
            // On failure the shutter is freed and the stopped preview restarted, unless the camera
            // was released meanwhile.
            takingPicture = false;
            if (camera != null) {
                startPreview();
            }
            return;
        } finally {
            CloseUtils.closeQuietly(out);
        }

        // On success takingPicture stays set and the preview stays stopped; the editor opens over
        // this screen, and resuming reopens the camera.
        Intent intent = new Intent(this, PhotoWonder.class);
        intent.setData(Uri.fromFile(file));
        intent.putExtra("isotherprogamme", false);
        intent.putExtra("fromcamera", true);
        intent.putExtra("pwcamera", true);
        startActivity(intent);
    }
}
