/*
 * Checks three editor rules on small generated images: how horizontal swipes step through the
 * effect list and across tabs, how an out-of-memory report shrinks the next decode once, and when
 * a stored effect result is reused. Each test opens PhotoWonder through the Editors helpers, which
 * wait for decoding and effect work, so the assertions read settled state.
 */
package cn.garrilix.editor;

import static cn.garrilix.editor.Editors.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garrilix.lib.DisplayConfig;
import cn.garrilix.motu.effectlib.EffectCache;
import cn.garrilix.motu.photowonder.PhotoWonder;

import com.meipai.tupian.picture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules under the editor's jobs: swipe order, the crash size, the effect cache. */
@RunWith(cn.garrilix.AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {

    @Test
    public void swipesStepThroughTheEffectsAndWrapAcrossTheTabs() throws Exception {
        PhotoWonder a = open(edit(file("wrap.png", png(30, 20))));
        ViewGroup tabs = a.findViewById(R.id.effect_menu);
        // {swipe in dp (right: previous, left: next), effect then shown, its tab}
        Object[][] steps = {{100, "Memory", 3}, {-100, "Smooth", 0}, {-100, "Whiten", 0}, {-100, "Sweet", 0},
                {-100, "Dreamy", 0}, {-100, "Black and white", 1}, {100, "Dreamy", 0}, {-59, "Dreamy", 0}};
        for (Object[] step : steps) {
            swipe(a, (Integer) step[0]);
            assertEquals(step[1], title(a));
            // White marks the selected tab, so each step also checks that the tab follows the
            // effect.
            assertEquals(Color.WHITE, ((TextView) tabs.getChildAt((Integer) step[2])).getCurrentTextColor());
        }
    }

    @Test
    public void afterAnOutOfMemoryOpenTheNextOpenIsBoundTo1800Once() throws Exception {
        Uri big = file("big.png", png(2400, 1200));
        PhotoWonder a = open(edit(big));
        assertEquals(DisplayConfig.getMaxImageSize()[0], shown(a, R.id.image).getWidth());
        SharedPreferences settings = app().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
        // Calling the result callback with -5 and no bitmap makes the editor show the oom toast
        // and store CRASH = 1.
        a.onBitmapProcessed(-5, null);
        assertEquals(app().getString(R.string.oom), ShadowToast.getTextOfLatestToast());
        assertEquals(1, settings.getInt("CRASH", 0));

        // The next open of the 2400 x 1200 image is bound to 1800 wide, keeping 2:1 so it is 900
        // high. CRASH is then back to 0, so the reduced limit applies only once.
        Bitmap reduced = shown(open(edit(big)), R.id.image);
        assertEquals(1800, reduced.getWidth());
        assertEquals(900, reduced.getHeight());
        assertEquals(0, settings.getInt("CRASH", 0));
    }

    @Test
    public void aComputedEffectIsReusedOnlyAtTheSameSizeAndOnlyForThisImage() throws Exception {
        PhotoWonder a = open(edit(file("cache.png", png(60, 40))));
        // This key must match the one the editor uses to cache the first effect.
        String label = "CustomOneKeyFilter" + "smooth:2"; // the first effect's filter class and recipe
        waitFor(() -> EffectCache.loadCached(a, label) != null);
        int[] smooth = pixels(shown(a, R.id.previewImage));

        // A green result of the same 60 x 40 size is stored. Tapping away and back shows green, so
        // the stored result was reused.
        EffectCache.saveCached(a, label, solid(Color.GREEN, 60, 40));
        tap(a, 1);
        tap(a, 0);
        assertEquals(Color.GREEN, shown(a, R.id.previewImage).getPixel(30, 20));

        // A 30 x 20 result does not match the image size, so the effect is computed again and
        // equals the earlier smooth result.
        EffectCache.saveCached(a, label, solid(Color.GREEN, 30, 20));
        tap(a, 1);
        tap(a, 0);
        assertArrayEquals(smooth, pixels(shown(a, R.id.previewImage)));

        // The recomputed 60-wide result replaces the small one before the next step writes green
        // again.
        waitFor(() -> EffectCache.loadCached(a, label).getWidth() == 60);
        EffectCache.saveCached(a, label, solid(Color.GREEN, 60, 40));
        // A second image of the same size does not get the green result, so the stored result
        // belongs to one image.
        PhotoWonder b = open(edit(file("next.png", png(60, 40))));
        assertNotEquals(Color.GREEN, shown(b, R.id.previewImage).getPixel(30, 20));
    }

    private static Bitmap solid(int color, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }
}
