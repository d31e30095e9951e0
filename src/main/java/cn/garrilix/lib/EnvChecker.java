package cn.garrilix.lib;

import android.content.Context;
import android.os.Environment;

import com.meipai.tupian.picture.R;

public class EnvChecker {

    /**
     * The editor needs the external storage. When it is not mounted the user is told and false is
     * returned.
     */
    public static boolean check(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        ToastMaker.showToast(R.string.sdcard_error);
        return false;
    }
}
