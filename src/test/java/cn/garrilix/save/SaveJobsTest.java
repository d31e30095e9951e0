/*
 * Robolectric tests for saving after an effect is confirmed in the editor, and for the result page
 * that follows. confirm() presses the effect bar's confirm button and returns the bitmap the
 * effect result cache holds. saved() waits until the saving dialog closes, then takes the result
 * page start (request 6) and returns its intent. The tests reach the editor's state through
 * reflection on a private field. code() calls PhotoProcessor's save methods directly and waits
 * until the callback reports a code.
 */
package cn.garrilix.save;

import static cn.garrilix.editor.Editors.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garrilix.motu.effectlib.EffectResultCache;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.PhotoProcessor;
import cn.garrilix.motu.photowonder.EditState;
import cn.garrilix.motu.photowonder.PhotoWonder;
import cn.garrilix.motu.photowonder.PhotoWonderConfig;
import cn.garrilix.motu.resultpage.ResultPageActivity;
import cn.garrilix.motu.resultpage.ad.ResultPageAdManager;
import cn.garrilix.motu.resultpage.item.CardItemType;
import cn.garrilix.motu.view.TopBarLayout;

import com.dianxinos.outerads.ad.view.BaseCardView;
import com.meipai.tupian.picture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

/** Save after a confirmed effect, the result page, and the save's errors. */
@RunWith(cn.garrilix.AppTestRunner.class)
public class SaveJobsTest {

    @Test
    public void confirmSavesTheEditedImageAsANewJpegAndOpensTheResultPage() throws Exception {
        Uri source = file("photo.png", png(60, 40));
        PhotoWonder a = open(edit(source));
        Bitmap original = shown(a, R.id.image);
        Bitmap edited = confirm(a);
        // The saving dialog shows the saving message while the save runs, before saved() waits for
        // the dialog to close.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.saving_message);
        assertEquals(app().getString(R.string.share_saving_file), message.getText().toString());
        // The result page's intent carries the saved file's uri in the share_uri extra, and the
        // editor's state records the same uri.
        Intent page = saved(a);
        assertEquals(app().getString(R.string.result_page_card_title_text_str), ShadowToast.getTextOfLatestToast());
        Uri uri = Uri.parse(page.getStringExtra("share_uri"));
        assertEquals(uri, editState(a).getResultUri());
        // The new file goes in the app's folder under the public Pictures folder, and the media
        // scanner is given its path.
        assertEquals(photoDir(), new File(uri.getPath()).getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(uri.getPath()));
        // The first two bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the PNG source was
        // written out as JPEG.
        byte[] head = new byte[2];
        new FileInputStream(uri.getPath()).read(head);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
        Bitmap file = BitmapFactory.decodeFile(uri.getPath());
        // The saved file must be close to the edited image (mean channel difference under 3, which
        // allows for JPEG loss) and more than three times as far from the original; for example,
        // 1.5 from the edit means the original must be over 4.5 away.
        assertTrue(diff(edited, file) < 3 && diff(original, file) > 3 * diff(edited, file));
        // The source PNG's bytes must not change: the save writes a new file and does not
        // overwrite the source.
        assertArrayEquals(png(60, 40), Files.readAllBytes(new File(source.getPath()).toPath()));

        // A camera shot: a new file too, the shot stays as it was.
        Uri shot = file("shot.png", png(40, 40));
        // With the pwcamera extra, the save still goes to a new path, different from the shot and
        // from the first save, and keeps the shot's width of 40.
        PhotoWonder camera = open(edit(shot).putExtra("pwcamera", true));
        confirm(camera);
        String path = Uri.parse(saved(camera).getStringExtra("share_uri")).getPath();
        assertNotEquals(shot.getPath(), path);
        assertNotEquals(uri.getPath(), path);
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void openedFromTheGalleryTheSavedUriGoesBackToTheCaller() throws Exception {
        PhotoWonder a = open(edit(file("photo.png", png(60, 40))).putExtra("IsFromGallery", true));
        confirm(a);
        // When the editor was opened from the gallery, it finishes with RESULT_OK and does not
        // open the result page.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String url = shadowOf(a).getResultIntent().getStringExtra("ReturnUrl");
        assertEquals(editState(a).getResultUri().getPath(), url.substring("file://".length()));
        assertTrue(new File(url.substring("file://".length())).isFile());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void resultPageShowsTheImageAndCardsAndReturnsToTheEditor() throws Exception {
        PhotoWonder a = open(edit(file("photo.png", png(60, 40))));
        confirm(a);
        Intent page = saved(a);
        ResultPageActivity r = Robolectric.buildActivity(ResultPageActivity.class, page).setup().get();
        ImageView image = r.findViewById(R.id.result_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // titles() starts at child 1, so these are the three cards after the first child of the
        // list.
        assertEquals(Arrays.asList("Edit another photo", "Share your photo with friends", "Enjoying the app? Rate it"), titles(r));

        // Card 2 starts a chooser that wraps ACTION_SEND, with the saved uri as EXTRA_STREAM; card
        // 3 starts the store details uri for the app's package.
        button(r, 2).performClick();
        Intent chooser = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(page.getStringExtra("share_uri")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        button(r, 3).performClick();
        assertEquals("market://details?id=com.meipai.tupian.picture", shadowOf(r).getNextStartedActivity().getDataString());

        // Back: the editor stays; once more: the editor closes and the picker opens.
        ((TopBarLayout) r.findViewById(R.id.result_top_bar)).getLeftView().performClick();
        assertTrue(r.isFinishing());
        // receiveResult hands the result page's code and intent back to the editor as if it
        // returned; after the top bar's back the editor keeps running.
        shadowOf(a).receiveResult(page, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertFalse(a.isFinishing());
        r = Robolectric.buildActivity(ResultPageActivity.class, page).setup().get();
        // Card 1 finishes the page, and its result makes the editor finish and open the image
        // picker.
        button(r, 1).performClick();
        assertTrue(r.isFinishing());
        shadowOf(a).receiveResult(page, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // As the debug menu opens it: empty, and back just closes it.
        r = Robolectric.buildActivity(ResultPageActivity.class).setup().get();
        assertEquals(View.GONE, r.findViewById(R.id.result_image).getVisibility());
        assertTrue(titles(r).isEmpty());
        r.onBackPressed();
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(r).getResultCode());
    }

    @Test
    public void confirmingTheSameEffectAndStrengthAgainReopensTheResultPageWithoutSaving() throws Exception {
        PhotoWonder a = open(edit(file("photo.png", png(60, 40))));
        confirm(a);
        String uri = saved(a).getStringExtra("share_uri");
        File[] files = new File(uri.substring("file://".length())).getParentFile().listFiles();
        // Confirming the same effect at the same strength again shows no dialog, reopens the page
        // with the same uri and adds no file to the folder.
        confirm(a);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(uri, shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("share_uri"));
        assertEquals(files.length, new File(uri.substring("file://".length())).getParentFile().listFiles().length);

        // Another strength saves again.
        ((SeekBar) a.findViewById(R.id.horizontal_seeker_bar)).setProgress(40);
        confirm(a);
        assertNotEquals(uri, saved(a).getStringExtra("share_uri"));
    }

    @Test
    public void saveErrorsShowInTheDialogAndTheEditorStays() throws Exception {
        // -8: the photo folder is a plain file.
        File dir = photoDir();
        dir.getParentFile().mkdirs();
        // A plain file where the folder should be makes creating the folder fail.
        assertTrue(dir.createNewFile());
        PhotoWonder a = open(edit(file("photo.png", png(60, 40))));
        ((SeekBar) a.findViewById(R.id.horizontal_seeker_bar)).setProgress(40);
        // The edited pixels are kept so the retry can be checked against them.
        int[] edited = pixels(confirm(a));
        // saving_ok becomes visible once the dialog changes from progress to the error state.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.saving_ok).getVisibility() == View.VISIBLE);
        assertError(R.string.save_fail_io);
        ShadowDialog.getLatestDialog().findViewById(R.id.saving_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // After OK the editor is still open, starts nothing and keeps the edit as unsaved changes.
        assertTrue(editState(a).hasChanges());
        // A direct save of a 4×4 bitmap, with the folder still blocked, reports -8 to its
        // callback.
        assertEquals(-8, code(p -> p.saveFromBitmap(a, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null, p.cb)));

        // Once the folder can be made, confirming again saves the same edit, blended once.
        assertTrue(dir.delete());
        // The retry's image equals the first confirm's, so the effect is not applied again on top
        // of the already blended result.
        assertArrayEquals(edited, pixels(confirm(a)));
        saved(a);

        // -1: nothing to save.
        EffectResultCache.getInstance().clear();
        assertEquals(-1, code(p -> p.saveFromUri(a, null, null, p.cb)));
        layout(a).saveImage();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.saving_ok).getVisibility() == View.VISIBLE);
        assertError(R.string.save_fail_unkown);
        assertFalse(a.isFinishing());
    }

    @Test
    public void theAdCardIsKeptOnlyWithAnAdLoaded() throws Exception {
        ArrayList<CardItemType> cards = new ArrayList<>(Arrays.asList(CardItemType.values()));
        // With no ad loaded, the filter leaves ONCE_MORE, SAVE_AND_SHARE and RATE in that order.
        CardItemType.filterAvailable(cards);
        assertEquals(Arrays.asList(CardItemType.ONCE_MORE, CardItemType.SAVE_AND_SHARE, CardItemType.RATE), cards);

        // With the result-card ad filled, the page intent lists every card type and the list has
        // five children; child 4 holds the ad view as its third child.
        ResultPageAdManager.forId(PhotoWonderConfig.EventIds.RESULT_CARD).fill();
        PhotoWonder a = open(edit(file("photo.png", png(60, 40))));
        confirm(a);
        Intent page = saved(a);
        assertEquals(Arrays.asList(CardItemType.values()), page.getSerializableExtra("card_type_list"));
        ResultPageActivity r = Robolectric.buildActivity(ResultPageActivity.class, page).setup().get();
        assertEquals(5, ((ViewGroup) r.findViewById(R.id.result_card_list)).getChildCount());
        assertTrue(card(r, 4).getChildAt(2) instanceof BaseCardView);
        // The ad is used up: a page asked for the ad card again shows none.
        r = Robolectric.buildActivity(ResultPageActivity.class, page).setup().get();
        assertEquals(4, ((ViewGroup) r.findViewById(R.id.result_card_list)).getChildCount());
    }

    /** The app's folder in the public Pictures folder. */
    private static File photoDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoWonder");
    }

    /** Presses the effect bar's confirm; returns the confirmed image. */
    private static Bitmap confirm(PhotoWonder a) {
        // The confirm button is the text view inside the top menu; the returned bitmap is whatever
        // the effect cache holds after the click.
        a.findViewById(R.id.topMenu_gc).findViewById(R.id.top_btn_text).performClick();
        return EffectResultCache.getInstance().get();
    }

    /** Waits for the save to end; returns the result page's intent (request 6). */
    private static Intent saved(PhotoWonder a) {
        // Returns only after the saving dialog has closed; the next start must be the result page
        // with request code 6.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ResultPageActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(6, next.requestCode);
        return next.intent;
    }

    private static LayoutController layout(PhotoWonder a) throws Exception {
        // Reads the editor's private mLayoutController by name, so renaming that field breaks
        // these helpers.
        Field f = PhotoWonder.class.getDeclaredField("mLayoutController");
        f.setAccessible(true);
        return (LayoutController) f.get(a);
    }

    private static EditState editState(PhotoWonder a) throws Exception {
        return layout(a).getEditState();
    }

    private static void assertError(int messageRes) {
        // An error leaves the saving dialog open with the failure title and the given message, and
        // hides the progress view.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.save_to_local_fail), ((TextView) d.findViewById(R.id.saving_title)).getText().toString());
        assertEquals(app().getString(messageRes), ((TextView) d.findViewById(R.id.saving_message)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.saving_progress).getVisibility());
    }

    /** The code a save through a new PhotoProcessor reports. */
    private static int code(Consumer<Proc> save) {
        // The code starts at 1, meaning "not reported yet"; waitFor polls until the callback
        // writes any other code.
        Proc p = new Proc();
        save.accept(p);
        waitFor(() -> p.code != 1);
        return p.code;
    }

    private static class Proc extends PhotoProcessor {
        int code = 1;
        /**
         * Each Proc has its own callback, which writes the reported code into that instance only,
         * so calls do not see each other's results.
         */
        final SaveCallback cb = (c, uri, param) -> code = c;
    }

    private static View button(ResultPageActivity r, int index) {
        return card(r, index).findViewById(R.id.result_card_button);
    }

    private static ViewGroup card(ResultPageActivity r, int index) {
        return (ViewGroup) ((ViewGroup) r.findViewById(R.id.result_card_list)).getChildAt(index);
    }

    private static ArrayList<String> titles(ResultPageActivity r) {
        ArrayList<String> titles = new ArrayList<>();
        ViewGroup list = r.findViewById(R.id.result_card_list);
        // Starts at 1, skipping the list's first child, which has no card title to read.
        for (int i = 1; i < list.getChildCount(); i++) {
            titles.add(((TextView) card(r, i).findViewById(R.id.result_card_title)).getText().toString());
        }
        return titles;
    }

    /** Mean difference of the channels (same size). */
    private static double diff(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        int[] e = pixels(expected), g = pixels(actual);
        long diff = 0;
        for (int i = 0; i < e.length; i++) {
            // Shifts 0, 8 and 16 pick blue, green and red from each ARGB int; alpha is not
            // compared. For 0xFF102030 against 0xFF112233 the sum is 1+2+3=6, and the result is
            // 6/(3×1)=2.0.
            for (int shift = 0; shift < 24; shift += 8) {
                diff += Math.abs((e[i] >> shift & 0xff) - (g[i] >> shift & 0xff));
            }
        }
        return diff / (3.0 * e.length);
    }
}
