/*
 * Runs the photo editor end to end under Robolectric with native graphics, so images are really
 * decoded, drawn and compared pixel by pixel. Each test writes an image made by Editors.png into
 * the app's files dir, opens PhotoWonder through Editors.open, which waits until decoding and the
 * first effect are done, and then reads what the image views show. The tests cover getting an
 * image in, size limits and bad input, effect choice with the preview controls, confirm, undo and
 * cancel, and the separate temp-copy saver. The local roughness method measures how much
 * horizontal neighbours differ, to show that the first effect smooths.
 */
package cn.garrilix.editor;

import static cn.garrilix.editor.Editors.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garrilix.lib.DisplayConfig;
import cn.garrilix.motu.StartupTasks;
import cn.garrilix.motu.effectlib.EffectResultCache;
import cn.garrilix.motu.image.ImageTouchHandler;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.PhotoWonder;
import cn.garrilix.motu.photowonder.SavingDialog;
import cn.garrilix.motu.photowonder.TempBitmapSaver;
import cn.garrilix.motu.view.TopBarLayout;

import com.meipai.tupian.picture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The editor's jobs as a user meets them: pick, open, try effects, confirm or cancel, temp saves. */
@RunWith(cn.garrilix.AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

    @Test
    public void pickedOrSentImageOpensInTheEditor() throws Exception {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        // Starting the picker asks the system for any image. Robolectric records that request
        // instead of running it, so the test can answer it with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri uri = file("picked.png", png(640, 480));
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(PhotoWonder.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(uri, edit.intent.getData());
        // Both getters default to true, so these checks pass only if the extras are present and
        // set to false.
        assertFalse(edit.intent.getBooleanExtra("isotherprogamme", true));
        assertFalse(edit.intent.getBooleanExtra("fromcamera", true));
        assertEquals(0, edit.requestCode);
        assertTrue(picker.isFinishing());
        // open launches the recorded intent as a real activity and waits for it. A width of 640
        // shows a small image keeps its own size.
        assertEquals(640, shown(open(edit.intent), R.id.image).getWidth());

        // Another program shares one: EXTRA_STREAM, no "isotherprogamme".
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, file("sent.png", png(300, 500)));
        // A height of 500 shows the stream extra alone is enough to load the image.
        assertEquals(500, shown(open(send), R.id.image).getHeight());

        // A cancelled pick opens nothing.
        ImagePickerActivity cancelled = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        // Answering the request with RESULT_CANCELED and no data must start no editor, yet still
        // finish the picker.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(cancelled).getNextStartedActivityForResult());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void openDecodesOffTheMainThreadWithinTheMaxSizeAndAppliesTheFirstPortraitEffect() throws Exception {
        Uri uri = Uri.parse("content://com.example.gallery/photos/7");
        byte[] png = png(2400, 1200);
        // A CopyOnWriteArrayList is used because the supplier runs on the decoding thread while
        // the test thread later iterates.
        List<Thread> readers = new CopyOnWriteArrayList<>();
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            readers.add(Thread.currentThread());
            return new ByteArrayInputStream(png);
        });
        PhotoWonder a = open(edit(uri));
        // A non-empty list proves the supplier was used; the loop then checks that no read ran on
        // the main looper's thread.
        assertFalse(readers.isEmpty());
        for (Thread t : readers) {
            assertNotSame(Looper.getMainLooper().getThread(), t);
        }
        Bitmap image = shown(a, R.id.image);
        // The 2400 x 1200 source is scaled to the max width and keeps its 2:1 ratio, so the height
        // must be half the width.
        assertEquals(DisplayConfig.getMaxImageSize()[0], image.getWidth());
        assertEquals(image.getWidth() / 2, image.getHeight());
        ViewGroup tabs = a.findViewById(R.id.effect_menu);
        // White marks the selected tab and grey an unselected one; the first tab is selected on
        // open.
        assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        assertEquals("Smooth", title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.previewImage).getVisibility());
        assertFalse(shown(a, R.id.previewImage).sameAs(image));

        // Not an image, and a file that is not there: the editor says so and closes.
        for (Uri bad : new Uri[] {file("notes.txt", "not an image".getBytes()), Uri.fromFile(new File(app().getFilesDir(), "gone.png"))}) {
            // Resetting first makes sure the toast checked comes from this open and not from the
            // one before.
            ShadowToast.reset();
            assertTrue(open(edit(bad)).isFinishing());
            assertEquals(app().getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void effectsOfEachTabChangeThePreviewWithStrengthCompareAndSwipe() throws Exception {
        // The image is 60 wide because roughness assumes rows of 60 pixels.
        PhotoWonder a = open(edit(file("small.png", png(60, 40))));
        int[] original = pixels(shown(a, R.id.image));
        String[] lists = {"Smooth, Whiten, Sweet, Dreamy", "Black and white, Lomo, Retro",
                "Fresh, Japanese, Vivid, Autumn", "Mystery, Time, Memory"};
        assertEquals(lists[0], names(a));
        // The stripes in png add 30 to every channel on odd columns, so each of the 40 x 59
        // neighbour pairs adds about 90. The original scores about 212,000, and the first effect
        // must cut that at least in half.
        assertTrue(roughness(pixels(shown(a, R.id.previewImage))) < roughness(original) / 2);
        for (int t = 1; t < 4; t++) {
            tab(a, t);
            assertEquals(lists[t], names(a));
        }
        // After the loop the last tab is open, so position 2 is its third effect.
        tap(a, 2);
        assertEquals("Memory", title(a));
        for (int p : pixels(shown(a, R.id.previewImage))) {
            // A warm tone: red is at least green, green at least blue, and red is strictly above
            // blue.
            assertTrue(Color.red(p) >= Color.green(p) && Color.green(p) >= Color.blue(p) && Color.red(p) > Color.blue(p));
        }
        tab(a, 1);
        tap(a, 0);
        assertEquals("Black and white", title(a));
        for (int p : pixels(shown(a, R.id.previewImage))) {
            assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        }
        // Trying effects changes only the preview; the photo's pixels stay as they were.
        assertArrayEquals(original, pixels(shown(a, R.id.image)));

        // Strength: the effect's default first; it sets how much of the preview covers the photo.
        SeekBar bar = a.findViewById(R.id.horizontal_seeker_bar);
        assertEquals(100, bar.getMax());
        assertEquals(100, bar.getProgress());
        assertEquals("100%", text(a, R.id.effect_alpha_textview));
        // Setting the progress fires the bar's listener, which updates the label and the preview's
        // alpha, here 40 to 0.4.
        bar.setProgress(40);
        assertEquals("40%", text(a, R.id.effect_alpha_textview));
        View preview = a.findViewById(R.id.previewImage);
        assertEquals(0.4f, preview.getAlpha(), 0.001f);

        // Hold to compare: the original, titled so; let go: the effect again.
        View compare = a.findViewById(R.id.effect_compare);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals("Original", title(a));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("Black and white", title(a));

        // A swipe of -100 dp moves left, to the next effect, and +100 dp moves back to the one
        // before.
        swipe(a, -100);
        assertEquals("Lomo", title(a));
        swipe(a, 100);
        assertEquals("Black and white", title(a));
    }

    @Test
    public void confirmKeepsTheBlendAndSavesWhileBackCancelsAndMenuKeyHidesTheBars() throws Exception {
        PhotoWonder a = open(edit(file("small.png", png(60, 40))));
        // Two levels above the gallery is the effect menu container, the same view that swipe
        // sends its touches to.
        View menu = (View) gallery(a).getParent().getParent();
        TopBarLayout bar = a.findViewById(R.id.topMenu_gc);
        a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Not-visible covers both GONE and INVISIBLE, so the check holds for either way of hiding.
        assertNotEquals(View.VISIBLE, menu.getVisibility());
        assertNotEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(app().getString(R.string.press_menu_key), ShadowToast.getTextOfLatestToast());
        a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Confirm at strength 40: the photo becomes 60% original, 40% effect, and the save starts.
        int[] before = pixels(shown(a, R.id.image));
        // The effect is read at full strength, before the bar moves to 40.
        int[] effect = pixels(shown(a, R.id.previewImage));
        ((SeekBar) a.findViewById(R.id.horizontal_seeker_bar)).setProgress(40);
        bar.findViewById(R.id.top_btn_text).performClick();
        Bitmap confirmed = shown(a, R.id.image);
        int[] after = pixels(confirmed);
        // Shifts 0, 8 and 16 are blue, green and red; alpha is not checked. With before 100 and
        // effect 200, the mix is 0.6*100 + 0.4*200 = 140, allowed to be off by 1 for rounding.
        for (int i = 0; i < after.length; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                int mix = Math.round(0.6f * (before[i] >> shift & 0xff) + 0.4f * (effect[i] >> shift & 0xff));
                assertEquals(mix, after[i] >> shift & 0xff, 1);
            }
        }
        // The confirmed bitmap is the one held by the EffectResultCache singleton.
        assertSame(confirmed, EffectResultCache.getInstance().get());
        SavingDialog saving = (SavingDialog) ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());

        // Undo and redo step over the confirmed edit.
        a.findViewById(R.id.top_btn_undo).performClick();
        assertArrayEquals(before, pixels(shown(a, R.id.image)));
        a.findViewById(R.id.top_btn_redo).performClick();
        // Redo restores the same bitmap object, not just equal pixels.
        assertSame(confirmed, shown(a, R.id.image));
        // The save has to finish before the cancel step, so the dialog has closed when back is
        // pressed.
        waitFor(() -> !saving.isShowing());

        // The effect bar's back closes the editor as cancelled.
        bar.getLeftView().performClick();
        assertTrue(a.isFinishing());
        // Cancelling reports RESULT_CANCELED even after a confirmed edit.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void tempBitmapSaverKeepsACopyOffTheMainThreadAndStartupDeletesIt() throws Exception {
        // A bare Activity hosts the layout, so the saver is checked apart from the editor screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutController layout = new LayoutController();
        layout.initView(screen, -1);
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ImageTouchHandler editor = layout.getEditor();
        editor.initialize(layout, photo);

        TempBitmapSaver saver = new TempBitmapSaver(0, editor);
        saver.saveBitmapAsync(photo);
        // Right after the call there is no file yet, because writing happens off the calling
        // thread.
        assertNull(saver.getFileUri());
        // The photo turns blue after the call, yet the loaded image is red, which shows the saver
        // worked from the pixels as they were at call time.
        photo.eraseColor(Color.BLUE);
        waitFor(() -> saver.getFileUri() != null);
        saver.finishSaving();
        Bitmap loaded = editor.getBitmap();
        // finishSaving loads a new bitmap from the file and puts it both in the editor and on its
        // image view.
        assertNotSame(photo, loaded);
        assertSame(loaded, ((BitmapDrawable) editor.getImageView().getDrawable()).getBitmap());
        // Thresholds rather than exact equality allow small colour changes from encoding and
        // decoding.
        assertTrue(Color.red(loaded.getPixel(20, 10)) > 240 && Color.blue(loaded.getPixel(20, 10)) < 15);

        // Asked for while still saving: a wait dialog until the file is written, then the new image.
        saver.saveBitmapAsync(photo);
        // Asking for the result at once, while the second save is still running, shows a
        // ProgressDialog that closes when the file is written.
        saver.finishSaving();
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor(() -> !wait.isShowing());
        Bitmap saved = editor.getBitmap();
        assertTrue(Color.blue(saved.getPixel(20, 10)) > 240 && Color.red(saved.getPixel(20, 10)) < 15);

        File temp = new File(saver.getFileUri().getPath());
        assertTrue(temp.isFile());
        // Running the startup tasks removes the temp file the saver wrote.
        StartupTasks.run();
        assertFalse(temp.exists());
    }

    /** Sum of the differences between horizontal neighbours' channels (60 wide images). */
    static long roughness(int[] px) {
        long sum = 0;
        for (int i = 1; i < px.length; i++) {
            // Pairs where i is a multiple of 60 are skipped, since they join the end of one row to
            // the start of the next.
            if (i % 60 != 0) {
                for (int shift = 0; shift < 24; shift += 8) {
                    sum += Math.abs((px[i] >> shift & 0xff) - (px[i - 1] >> shift & 0xff));
                }
            }
        }
        return sum;
    }
}
