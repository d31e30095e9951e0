/*
 * Tests the rules under the filter camera: how a saved filter index is restored, and how swipes
 * wrap around the 15 filters. It also covers how the preview's display orientation follows screen
 * rotation and camera facing, and how the countdown steps and fires. It reuses FilterCameraTest's
 * helpers for starting the camera, touching, reading the selection and saved index, and idling the
 * looper.
 */
package cn.garrilix.camera;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garrilix.camera.ui.CountDownView;
import cn.garrilix.gpucamera.CameraOrientation;

import com.meipai.tupian.picture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import static cn.garrilix.camera.FilterCameraTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules beneath the filter camera's jobs. */
@RunWith(cn.garrilix.AppTestRunner.class)
public class CameraRulesTest {

    /**
     * commit writes synchronously, so the value is stored before the activity reads it during
     * setup.
     */
    static Activity startWithSaved(int index) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("saved_camera_filter", index).commit();
        return startCamera();
    }

    @Test
    public void savedFilterIsRestoredAndSwipesWrapAround() {
        // -1 is no filter index, so the default filter 1 is selected.
        LinearLayout items = startWithSaved(-1).findViewById(R.id.llyt_livefilters);
        assertEquals(1, selected(items));

        // 14 is the last of the 15 filters.
        Activity a = startWithSaved(14);
        items = a.findViewById(R.id.llyt_livefilters);
        assertEquals(14, selected(items));
        View preview = a.findViewById(R.id.glsv_preview);
        // A right-to-left swipe moves to the next filter, so from 14 it wraps to 0, and the new
        // index is saved.
        touch(preview, 250, 50);
        assertEquals(0, selected(items));
        assertEquals(0, saved());
        // Left to right goes back one, wrapping from 0 to 14.
        touch(preview, 50, 250);
        assertEquals(14, selected(items));
        assertEquals(14, saved());
    }

    @Test
    public void displayOrientationFollowsScreenRotationAndFacing() {
        Activity a = startCamera(); // front camera 0 at 270 degrees, back camera 1 at 90
        CameraOrientation orientation = new CameraOrientation(a);
        // Worked values: back is (90 − screen degrees + 360) mod 360, so rotation 90 gives 0 and
        // 180 gives 270. Front is (270 + screen degrees) mod 360, so 90 gives 0 and 180 gives 90.
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        // The back camera's preview turns against the screen; the front camera's value is the
        // turn before the renderer mirrors the picture (the GPU renderer's convention).
        int[] back = {90, 0, 270, 180};
        int[] front = {270, 0, 90, 180};
        // For each rotation, the same CameraOrientation is asked about camera 1 (back) and camera
        // 0 (front).
        for (int i = 0; i < 4; i++) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotations[i]);
            assertEquals("back at rotation " + i, back[i], orientation.getDisplayOrientation(a, 1));
            assertEquals("front at rotation " + i, front[i], orientation.getDisplayOrientation(a, 0));
        }
    }

    @Test
    public void countdownStepsThreeTwoOneZeroThenFiresOnce() {
        Activity a = startCamera();
        CountDownView countdown = a.findViewById(R.id.countdown_view);
        ImageView digit = a.findViewById(R.id.rotiv_countdown);
        // An array, so the anonymous listener can change the count.
        final int[] fired = {0};
        countdown.setCountDownFinishedListener(new CountDownView.CountdownFinishedListener() {
            @Override
            public void onCountdownFinished() {
                fired[0]++;
            }
        });
        // The first digit shows at once, and each 1000 ms of looper time moves to the next one.
        countdown.startCountDown();
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(R.drawable.img_countdown_three, shadowOf(digit.getDrawable()).getCreatedFromResId());
        idle(1000);
        assertEquals(R.drawable.img_countdown_two, shadowOf(digit.getDrawable()).getCreatedFromResId());
        idle(1000);
        assertEquals(R.drawable.img_countdown_one, shadowOf(digit.getDrawable()).getCreatedFromResId());
        assertEquals(0, fired[0]);
        // The third second hides the view and clears the digit.
        idle(1000);
        assertEquals(View.GONE, countdown.getVisibility());
        assertNull(digit.getDrawable());
        // Five more seconds show the listener ran exactly once and did not repeat.
        idle(5000);
        assertEquals(1, fired[0]);
    }
}
