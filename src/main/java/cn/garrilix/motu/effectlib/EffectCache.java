package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Effect results for the current image, one file per label under the cache dir, so that trying an
 * effect again reuses its result. Only pushed labels are cached; clear() drops them all (a new
 * base image). A file holds width, height and the ARGB pixels.
 */
public class EffectCache {
    private static final Set<String> sLabels = new HashSet<String>();

    public static synchronized void putLabel(String label) {
        sLabels.add(label);
    }

    public static synchronized void clear() {
        for (String label : sLabels) {
            fileOf(label).delete();
        }
        sLabels.clear();
    }

    /**
     * The cached result of a pushed label (mutable), or null.
     */
    public static synchronized Bitmap loadCached(Context context, String label) {
        File file = fileOf(label);
        if (!sLabels.contains(label) || !file.isFile()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                int width = in.readInt();
                int height = in.readInt();
                int[] pixels = new int[width * height];
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = in.readInt();
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Stores the result of a pushed label; others are not cached.
     */
    public static synchronized void saveCached(Context context, String label, Bitmap bitmap) {
        if (!sLabels.contains(label)) {
            return;
        }
        File file = fileOf(label);
        file.getParentFile().mkdirs();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            try {
                out.writeInt(width);
                out.writeInt(height);
                for (int pixel : pixels) {
                    out.writeInt(pixel);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    private static File fileOf(String label) {
        return new File(StoragePaths.getCacheDirPath() + "/effects", Integer.toHexString(label.hashCode()) + ".px");
    }
}
