package cn.garrilix.lib;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CameraUtils {

    /**
     * The output Uri a capture result carries in MediaStore.EXTRA_OUTPUT, or null (also for a
     * null intent).
     */
    public static Uri getOutputUri(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
