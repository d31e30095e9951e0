/*
 * Exercises the filter camera activity and holds helpers that CameraRulesTest shares. startCamera
 * registers two cameras with ShadowCamera, grants the camera permission and brings
 * ActivityGPUCamera to resume. Tests then act through views and synthetic touches and move time
 * with idle. They check the shadow camera, the selected filter, the saved preference and the
 * pixels that overlay views draw. JpegCamera replaces takePicture for the photo test, so the saved
 * file has content for the editor to open.
 */
package cn.garrilix.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.gpucamera.ActivityGPUCamera;
import cn.garrilix.motu.photowonder.PhotoWonder;
import cn.garrilix.motu.view.TopBarLayout;

import com.meipai.tupian.picture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The filter camera's jobs, on a device with a front camera (id 0) and a back camera (id 1). */
@RunWith(cn.garrilix.AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterCameraTest {

    /**
     * Camera 0 faces front at 270 degrees and camera 1 faces back at 90. The permission is granted
     * before setup, because setup runs create, start and resume at once.
     */
    static Activity startCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(1, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity a = Robolectric.buildActivity(ActivityGPUCamera.class).setup().get();
        // Runs work posted during setup before the test looks at the activity.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Moves the main looper and its clock forward by ms, running every message due in that time.
     */
    static void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Camera camera(Activity a) {
        // Reads the activity's private camera field.
        return ReflectionHelpers.getField(a, "camera");
    }

    /** A finger on v's screen spot moving from x0 to x1 (same x: a tap), given to the window. */
    static void touch(View v, float x0, float x1) {
        // All three events sit 100 px below the view's top, 10 ms apart, with the move at the
        // midpoint. For example, touch(v, 250, 50) presses at left + 250 and lifts at left + 50, a
        // right-to-left swipe. Dispatching to the root lets the window route the events as it
        // would real ones.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + 100, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + (x0 + x1) / 2, at[1] + 100, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + x1, at[1] + 100, 0));
        // Runs what the gesture posted before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** Alpha of the view's own drawing at (x, y). */
    static int drawn(View v, int x, int y) {
        // Draws the view alone into a bitmap of its own size, so x and y are in the view's
        // coordinates.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // >>> 24 keeps the top byte unsigned; e.g. pixel 0x80FF0000 gives 128, and 0 means nothing
        // was drawn there.
        return b.getPixel(x, y) >>> 24;
    }

    /**
     * Index of the one selected item, or -1 when none is selected; a second selected item fails
     * the test.
     */
    static int selected(LinearLayout items) {
        int found = -1;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).isSelected()) {
                assertEquals("one filter marked", -1, found);
                found = i;
            }
        }
        return found;
    }

    static int saved() {
        // -9 as the default tells a missing key apart from any stored index, -1 included.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("saved_camera_filter", -9);
    }

    @Test
    public void previewAndFilterBar() {
        Activity a = startCamera();
        // Camera 1, the back camera, is the one opened.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The back camera at 90 with screen rotation 0 gives a display orientation of 90.
        assertEquals(90, shadowOf(camera(a)).getDisplayOrientation());
        assertTrue(shadowOf(camera(a)).isPreviewing());

        LinearLayout items = a.findViewById(R.id.llyt_livefilters);
        // 15 filters, with 1 selected on a first start: the filter whose name is
        // filters_name_justsmooth.
        assertEquals(15, items.getChildCount());
        assertEquals(1, selected(items));
        assertEquals(a.getString(R.string.filters_name_justsmooth),
                ((TextView) items.getChildAt(1).findViewById(R.id.tv_filter_name)).getText().toString());

        // Clicking an item both selects it and saves it.
        assertTrue(items.getChildAt(5).performClick());
        assertEquals(5, selected(items));
        assertEquals(5, saved());

        View preview = a.findViewById(R.id.glsv_preview);
        // Right to left moves forward one (5 to 6); the two left-to-right swipes go back to 4,
        // which is saved.
        touch(preview, 250, 50);
        assertEquals(6, selected(items));
        touch(preview, 50, 250);
        touch(preview, 50, 250);
        assertEquals(4, selected(items));
        assertEquals(4, saved());

        // The bar is the scroll view's parent. The filter button toggles it, and one second of
        // looper time lets each change finish.
        View bar = (View) a.findViewById(R.id.hsv_filters).getParent();
        a.findViewById(R.id.btn_filter).performClick();
        idle(1000);
        assertEquals(View.GONE, bar.getVisibility());
        a.findViewById(R.id.btn_filter).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void tapFocusesAndFacesAreBoxed() {
        Activity a = startCamera();
        Camera cam = camera(a);
        // One focus area is allowed, so the activity can set one for the tap.
        shadowOf(cam.getParameters()).setMaxNumFocusAreas(1);
        View preview = a.findViewById(R.id.glsv_preview);
        View focus = a.findViewById(R.id.focus_renderer);
        int y = ((View) preview.getParent()).getTop() + 100; // the tap's height on the focus layer
        touch(preview, 80, 80);
        // Auto focus is requested, and the area set is a 200-unit square centred at (-530, 500).
        assertTrue(shadowOf(cam).hasRequestedAutoFocus());
        // The tap, turned back into the camera's -1000..1000 space.
        assertEquals(new Rect(-630, 400, -430, 600), cam.getParameters().getFocusAreas().get(0).rect);
        assertNotEquals(0, drawn(focus, 80, y));
        assertEquals(0, drawn(focus, 250, 400));
        // The result shows once, then the indicator is gone.
        shadowOf(cam).invokeAutoFocusCallback(true, cam);
        ShadowLooper.idleMainLooper();
        assertNotEquals(0, drawn(focus, 80, y));
        assertEquals(0, drawn(focus, 80, y));

        // Sensor top-left shows top-right on the turned preview; a weak face is left out.
        Camera.Face face = new Camera.Face();
        face.rect = new Rect(-900, -900, -500, -500);
        face.score = 100;
        Camera.Face weak = new Camera.Face();
        weak.rect = new Rect(500, 500, 900, 900);
        weak.score = 10;
        // The listener is taken from the camera's field and called directly with both faces.
        Camera.FaceDetectionListener listener = ReflectionHelpers.getField(cam, "mFaceListener");
        listener.onFaceDetection(new Camera.Face[]{face, weak}, cam);
        View faces = a.findViewById(R.id.face_view);
        // The strong face is drawn at (250, 60) and not at (60, 60); the weak face's spot at (50,
        // 360) stays empty.
        assertNotEquals(0, drawn(faces, 250, 60));
        assertEquals(0, drawn(faces, 60, 60));
        assertEquals(0, drawn(faces, 50, 360));
    }

    /** The camera hands a real JPEG, as a device does (Robolectric's hands an empty one). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Builds a 64 × 48 bitmap, compresses it to JPEG at quality 90, and passes the bytes
            // to the jpeg callback at once; the shutter and raw callbacks are not called.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void timedShotOpensInEditor() throws Exception {
        // External storage is reported mounted, so the photo can be written and then scanned.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity a = startCamera();
        // With the timer on, the shutter starts the countdown instead of shooting at once.
        a.findViewById(R.id.tb_timer).performClick();
        a.findViewById(R.id.btn_shutter).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.countdown_view).getVisibility());
        // At 2.5 s nothing has started yet. By 3.1 s the picture has been taken, saved and handed
        // to the editor.
        idle(2500);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(600);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoWonder.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("pwcamera", false) && intent.getBooleanExtra("fromcamera", false));
        // The file holds JpegCamera's bytes, and its path was given to the media scanner.
        assertTrue(new File(intent.getData().getPath()).length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(intent.getData().getPath()));

        PhotoWonder editor = Robolectric.buildActivity(PhotoWonder.class, intent).setup().get();
        TopBarLayout top = null;
        // Polls for the top menu up to 50 times, 100 ms of real time each (5 s at most), idling
        // the looper in between. The real sleeps give work outside the main looper time to finish,
        // which looper idling alone does not wait for.
        for (int i = 0; i < 50 && top == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            top = editor.findViewById(R.id.topMenu);
        }
        assertFalse(editor.isFinishing());
        // Opened from the camera, the left top button is expected to show the snap_no_space text.
        assertEquals(editor.getString(R.string.snap_no_space), ((TextView) top.getLeftView().findViewById(R.id.top_btn_text)).getText().toString());
    }
}
