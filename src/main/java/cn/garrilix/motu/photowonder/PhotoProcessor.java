package cn.garrilix.motu.photowonder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.garrilix.lib.StoragePaths;
import cn.garrilix.lib.exception.OtherException;
import cn.garrilix.lib.exception.SDCardFullException;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.motu.effectlib.EffectResultCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opens the editor's image and saves its results, both off the main thread.
 */
public class PhotoProcessor {

    public interface ProcessorCallback {
        void onBitmapProcessed(int result, Bitmap bitmap);
    }

    public interface SaveCallback {
        /**
         * On the main thread: 0 saved (uri: the new file), -1 unknown error, -7 out of memory,
         * -8 I/O error or full storage.
         */
        void onResult(int code, Uri uri, Object param);
    }

    private final int maxWidth;
    private final int maxHeight;
    private Context context;
    private ProcessorCallback callback;
    private Handler handler;

    /**
     * Opened images are scaled down to fit maxWidth x maxHeight.
     */
    public PhotoProcessor(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * For saving; an image opened with it is not scaled.
     */
    public PhotoProcessor() {
        this(-1, -1);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(ProcessorCallback callback) {
        this.callback = callback;
    }

    /**
     * The handler loadImage posts its result to.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Main thread: hands the decode result on to the callback, if one is set.
     */
    public void processBitmap(int result, Bitmap bitmap) {
        if (callback != null) {
            callback.onBitmapProcessed(result, bitmap);
        }
    }

    /**
     * The image to edit: the intent's data Uri, else its "ImageUri" extra, else a shared stream.
     */
    public static Uri extractOriginalUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            uri = intent.getParcelableExtra("ImageUri");
        }
        if (uri == null) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        return uri;
    }

    /**
     * Decodes the intent's image on a new thread (a mutable ARGB_8888 bitmap that fits the size
     * given) and posts to the handler a message what 1, arg1 the result (0 ok, -5 out of memory,
     * -2 cannot open), obj the bitmap.
     */
    public void loadImage(Intent intent) {
        final Uri uri = extractOriginalUri(intent);
        final Context appContext = context.getApplicationContext();
        final Handler target = handler;
        new Thread("PhotoProcessor-load") {
            @Override
            public void run() {
                int result = -2;
                Bitmap bitmap = null;
                try {
                    bitmap = decode(appContext, uri);
                    if (bitmap != null) {
                        result = 0;
                    }
                } catch (OutOfMemoryError e) {
                    result = -5;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (target != null) {
                    target.obtainMessage(1, result, 0, bitmap).sendToTarget();
                }
            }
        }.start();
    }

    private Bitmap decode(Context appContext, Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(appContext, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = ImageFileUtils.sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        Bitmap bitmap = decodeStream(appContext, uri, options);
        if (bitmap == null) {
            return null;
        }
        if (maxWidth > 0 && maxHeight > 0) {
            float scale = Math.min(1f, Math.min(1f * maxWidth / bitmap.getWidth(), 1f * maxHeight / bitmap.getHeight()));
            if (scale < 1f) {
                int w = Math.max(1, (int) (bitmap.getWidth() * scale));
                int h = Math.max(1, (int) (bitmap.getHeight() * scale));
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        }
        if (!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return bitmap;
    }

    private static Bitmap decodeStream(Context appContext, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : appContext.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Saves the confirmed result (EffectResultCache) as a new JPEG in the photo folder. The source
     * Uri (null when the image came from the camera) is never written to.
     */
    public void saveFromUri(Activity activity, Uri source, Object param, SaveCallback saveCallback) {
        save(activity, EffectResultCache.getInstance().get(), param, saveCallback);
    }

    /**
     * Saves the bitmap as a new JPEG in the photo folder.
     */
    public void saveFromBitmap(Activity activity, Bitmap bitmap, Object param, SaveCallback saveCallback) {
        save(activity, bitmap, param, saveCallback);
    }

    private void save(Activity activity, final Bitmap bitmap, final Object param, final SaveCallback saveCallback) {
        final Context appContext = activity.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("PhotoProcessor-save") {
            @Override
            public void run() {
                int code = -1;
                Uri uri = null;
                try {
                    String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
                    String path = ImageFileUtils.saveBitmapToDir(appContext, bitmap, StoragePaths.getPhotoDirPath(), name, 1, 95);
                    MediaScannerConnection.scanFile(appContext, new String[] {path}, null, null);
                    uri = Uri.fromFile(new File(path));
                    code = 0;
                } catch (IOException e) {
                    code = -8;
                } catch (SDCardFullException e) {
                    code = -8;
                } catch (OtherException e) {
                    code = -1;
                } catch (RuntimeException e) {
                    code = -1;
                } catch (OutOfMemoryError e) {
                    code = -7;
                }
                final int resultCode = code;
                final Uri resultUri = uri;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveCallback != null) {
                            saveCallback.onResult(resultCode, resultUri, param);
                        }
                    }
                });
            }
        }.start();
    }
}
