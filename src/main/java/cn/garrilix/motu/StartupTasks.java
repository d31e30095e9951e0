package cn.garrilix.motu;

import cn.garrilix.motu.photowonder.TempBitmapSaver;

/**
 * Work done once at each start of the app.
 */
public class StartupTasks {

    public static void run() {
        // An earlier run may have left the editor's temporary bitmaps behind.
        TempBitmapSaver.deleteTempFiles();
    }
}
