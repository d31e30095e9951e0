package cn.garrilix.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garrilix.lib.exception.OtherException;
import cn.garrilix.lib.exception.SDCardFullException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap files. The "JpegTurbo" names are kept from the native codec the app once used; plain
 * Bitmap.compress and BitmapFactory do the work.
 */
public class ImageFileUtils {
    /** Less free space than this counts as a full storage. */
    private static final long MIN_FREE_BYTES = 2 * 1024 * 1024;

    /**
     * Writes the bitmap as a JPEG. Returns false when the encoder fails.
     */
    public static boolean saveBitmapUsingJpegTurbo(Bitmap bitmap, int quality, String path) throws IOException {
        return write(bitmap, Bitmap.CompressFormat.JPEG, quality, new File(path));
    }

    /**
     * Decodes the file, sampled down by powers of two (see sampleSize); -1 for either bound means
     * no bound. Null when it cannot be decoded.
     */
    public static Bitmap loadBitmapSampleUsingJpegTurbo(int maxWidth, int maxHeight, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap into dir as name plus ".jpg" (format 1) or ".png" (any other format) and
     * returns the file's path.
     */
    public static String saveBitmapToDir(Context context, Bitmap bitmap, String dir, String name, int format, int quality)
            throws IOException, OtherException, SDCardFullException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new OtherException("no bitmap to save");
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        if (folder.getUsableSpace() < MIN_FREE_BYTES) {
            throw new SDCardFullException("no space left in " + dir);
        }
        boolean jpeg = format == 1;
        File file = new File(folder, name + (jpeg ? ".jpg" : ".png"));
        if (!write(bitmap, jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, file)) {
            file.delete();
            throw new OtherException("cannot encode " + file);
        }
        return file.getAbsolutePath();
    }

    /**
     * inSampleSize: doubles while the halved image would still reach maxWidth or maxHeight, so the
     * decoded image is never smaller than its fit into the bounds (1 when a bound is not positive).
     */
    public static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= maxWidth || height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static boolean write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            return bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }
}
