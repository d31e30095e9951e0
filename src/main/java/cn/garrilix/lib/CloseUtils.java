package cn.garrilix.lib;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * Closes c, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // Nothing left to do with a stream that will not close.
        }
    }
}
