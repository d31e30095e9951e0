/*
 * Reads the recipe anew on each apply, splitting it into steps and running them in order over one
 * pixel array taken from the bitmap and written back at the end. smooth goes to the shared blur,
 * which can reuse its last result; every other known step goes through applyStep by its position
 * in STEPS. The recipe also serves as the tag, so a new recipe gives a new cache label.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.filters.SmoothSkinProcessor;
import cn.garrilix.motu.material.model.ImageFilters;

import java.util.Arrays;
import java.util.List;

/**
 * A one-tap effect whose pixel recipe is the effect's description: steps "name:args" joined by
 * ';', applied in order, args comma-separated numbers, e.g. "smooth:2;bright:25". Steps:
 * grey:amount%, sepia:amount%, bright:amount%, tint:dr,dg,db, fade:amount%, saturate:amount%,
 * contrast:amount%, vignette:amount%, smooth:radius. Unknown steps are skipped.
 */
public class CustomOneKeyFilter extends OneKeyFilter {
    /**
     * The index of a name here picks its case in applyStep, so the order must match those cases.
     */
    private static final List<String> STEPS = Arrays.asList(
            "grey", "sepia", "bright", "tint", "fade", "saturate", "contrast", "vignette");

    private String recipe;

    public CustomOneKeyFilter(String recipe) {
        // A null recipe becomes empty; splitting that yields one empty step, which matches
        // nothing, so the bitmap stays the same.
        this.recipe = recipe == null ? "" : recipe;
    }

    public void setImageFilters(ImageFilters filters) {
        // A description replaces the recipe only when present; otherwise the old recipe and tag
        // stay.
        if (filters != null && filters.mDescription != null) {
            recipe = filters.mDescription;
        }
    }

    @Override
    public String getTag() {
        return recipe;
    }

    @Override
    public void apply(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (String step : recipe.split(";")) {
            // A step without ':' gets all-zero args, so e.g. "grey" alone has amount 0 and changes
            // nothing.
            String[] parts = step.trim().split(":");
            float[] args = new float[3];
            if (parts.length > 1) {
                String[] values = parts[1].split(",");
                // At most three args are read; extra ones are ignored and missing ones stay 0. A
                // value that is not a number makes parseFloat throw out of apply.
                for (int i = 0; i < values.length && i < args.length; i++) {
                    args[i] = Float.parseFloat(values[i].trim());
                }
            }
            if (parts[0].equals("smooth")) {
                // The radius is truncated to an int; 0 or less leaves the pixels as they are.
                SmoothSkinProcessor.smooth(pixels, width, height, (int) args[0]);
            } else if (STEPS.contains(parts[0])) {
                applyStep(STEPS.indexOf(parts[0]), args, pixels, width, height);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * One per-pixel step over all pixels; alpha is kept.
     */
    private static void applyStep(int step, float[] args, int[] pixels, int width, int height) {
        // Percent to fraction; tint alone uses its args raw. Example for bright:25 on a channel of
        // 55: 55 + (255 - 55) * 0.25 = 105.
        float amount = args[0] / 100f;
        float cx = width / 2f, cy = height / 2f;
        // Squared distance from the centre to a corner, so vignette's factor at a corner is 1 -
        // amount and at the centre 1.
        float maxDist2 = cx * cx + cy * cy;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float luma = 0.299f * r + 0.587f * g + 0.114f * b;
            float nr = r, ng = g, nb = b;
            switch (step) {
                case 0: // grey: towards the luminance
                    nr = ng = nb = luma;
                    break;
                case 1: // sepia: warm brown tone
                    nr = 0.393f * r + 0.769f * g + 0.189f * b;
                    ng = 0.349f * r + 0.686f * g + 0.168f * b;
                    nb = 0.272f * r + 0.534f * g + 0.131f * b;
                    break;
                case 2: // bright: towards white
                    nr = r + (255 - r) * amount;
                    ng = g + (255 - g) * amount;
                    nb = b + (255 - b) * amount;
                    break;
                case 3: // tint: channel offsets
                    nr = r + args[0];
                    ng = g + args[1];
                    nb = b + args[2];
                    break;
                case 4: // fade: blacks lifted, whites lowered
                    nr = r + (150 - r) * amount;
                    ng = g + (150 - g) * amount;
                    nb = b + (150 - b) * amount;
                    break;
                case 5: // saturate: away from the luminance
                    // saturate:50 with r 200 and luma 100 gives 100 + 100 * 1.5 = 250.
                    nr = luma + (r - luma) * (1 + amount);
                    ng = luma + (g - luma) * (1 + amount);
                    nb = luma + (b - luma) * (1 + amount);
                    break;
                case 6: // contrast: away from mid grey
                    nr = 128 + (r - 128) * (1 + amount);
                    ng = 128 + (g - 128) * (1 + amount);
                    // contrast:50 with r 200 gives 128 + 72 * 1.5 = 236.
                    nb = 128 + (b - 128) * (1 + amount);
                    break;
                case 7: // vignette: darker towards the corners
                    float dx = i % width - cx, dy = i / width - cy;
                    float k = 1 - amount * (dx * dx + dy * dy) / maxDist2;
                    nr = r * k;
                    ng = g * k;
                    nb = b * k;
                    break;
            }
            // Grey and sepia compute the full effect above, then keep only amount of it: grey:50
            // on r 200 with luma 100 gives 150.
            if (step == 0 || step == 1) { // mix by amount
                nr = r + (nr - r) * amount;
                ng = g + (ng - g) * amount;
                nb = b + (nb - b) * amount;
            }
            // Each channel is clamped and rounded; alpha is copied unchanged.
            pixels[i] = (c & 0xff000000) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
        }
    }

    private static int clamp(float v) {
        // Rounds half up within 0..255: 104.5 gives 105, 300 gives 255, -3 gives 0.
        return v < 0 ? 0 : (v > 255 ? 255 : (int) (v + 0.5f));
    }
}
