package cn.garrilix.motu.lifecycle.activity;

import android.app.Activity;

import cn.garrilix.motu.utils.Logger;

/**
 * Runs when one of the app's activities is created.
 */
public class ActivityCreateHook {

    public static void onActivityCreate(Activity activity) {
        Logger.d("ActivityCreateHook", activity.getClass().getName() + " created");
    }
}
