package cn.garrilix.editor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.photowonder.PhotoWonder;
import cn.garrilix.motu.view.TopBarLayout;

import com.meipai.tupian.picture.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Shared steps of the editor tests (also the save tests): a test image, opening the editor, waiting for its work. */
public final class Editors {
    private Editors() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A w x h PNG: a colour gradient with fine stripes, so that every effect changes it. */
    public static byte[] png(int w, int h) {
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w, s = x % 2 * 30;
            px[i] = Color.rgb(40 + 160 * x / w + s, 60 + 140 * y / h + s, 220 - 160 * x / w + s);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A file in the app's files dir. */
    public static Uri file(String name, byte[] content) throws Exception {
        File f = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        return Uri.fromFile(f);
    }

    /** The intent PhotoWonder.start sends. */
    public static Intent edit(Uri uri) {
        return new Intent(app(), PhotoWonder.class).setData(uri).putExtra("isotherprogamme", false);
    }

    /** Starts the editor on a mounted storage and waits for the decode and the first effect. */
    public static PhotoWonder open(Intent intent) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhotoWonder a = Robolectric.buildActivity(PhotoWonder.class, intent).setup().get();
        settle(a);
        return a;
    }

    /** Waits until the editor is closed, or its effect list is loaded and no effect task runs. */
    public static void settle(PhotoWonder a) {
        waitFor(() -> a.isFinishing() || (gallery(a) != null && gallery(a).getAdapter().getCount() > 0
                && ((TopBarLayout) a.findViewById(R.id.topMenu_gc)).getLeftView().isEnabled()));
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    public static AdapterView<?> gallery(PhotoWonder a) {
        return (AdapterView<?>) a.findViewById(R.id.effect_menu_gallery);
    }

    /** The effect menu's names as listed. */
    public static String names(PhotoWonder a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < gallery(a).getAdapter().getCount(); i++) {
            s.append(i > 0 ? ", " : "").append(((ImageFilters) gallery(a).getAdapter().getItem(i)).mProductName);
        }
        return s.toString();
    }

    /** Taps the effect at position and waits for it. */
    public static void tap(PhotoWonder a, int position) {
        gallery(a).performItemClick(null, position, gallery(a).getAdapter().getItemId(position));
        settle(a);
    }

    public static void tab(PhotoWonder a, int index) {
        ((ViewGroup) a.findViewById(R.id.effect_menu)).getChildAt(index).performClick();
        settle(a);
    }

    /** A horizontal swipe of dxDp over the effect menu, where no child takes it. */
    public static void swipe(PhotoWonder a, int dxDp) {
        View menu = (View) gallery(a).getParent().getParent();
        int dx = Math.round(dxDp * a.getResources().getDisplayMetrics().density);
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, -5, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 400 + dx, -5, 0));
        settle(a);
    }

    /** The bitmap an image view shows (R.id.image: the photo, R.id.previewImage: the effect preview). */
    public static Bitmap shown(PhotoWonder a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    public static String title(PhotoWonder a) {
        return ((TopBarLayout) a.findViewById(R.id.topMenu_gc)).getTitle().toString();
    }

    public static String text(PhotoWonder a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }
}
