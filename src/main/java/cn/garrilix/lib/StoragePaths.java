package cn.garrilix.lib;

import android.content.Context;
import android.os.Environment;

import cn.garrilix.lib.utils.AppContext;

import java.io.File;

/**
 * The app's folders, made on first use. External folders are preferred; when the external
 * storage is not there the internal ones stand in.
 */
public class StoragePaths {

    /**
     * Temporary files: effect results, crash saves, temp bitmaps.
     */
    public static String getCacheDirPath() {
        Context context = AppContext.get();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return ensure(dir);
    }

    /**
     * Where saved photos go (the editor's results and the camera's shots): the app's folder in the
     * public Pictures folder, so that the gallery lists them.
     */
    public static String getPhotoDirPath() {
        Context context = AppContext.get();
        File dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoWonder");
        }
        return ensure(dir);
    }

    private static String ensure(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
