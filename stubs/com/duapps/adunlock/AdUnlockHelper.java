// Stand-in for the DU ad-unlock SDK: records a feature as unlocked.
package com.duapps.adunlock;

import android.content.Context;
import android.util.Log;

public class AdUnlockHelper {

    public static void unlock(Context context, LockedFeature feature, boolean force) {
        context.getSharedPreferences("du_adunlock", Context.MODE_PRIVATE)
                .edit().putBoolean(feature.name(), true).apply();
        Log.i("AdUnlock", "unlocked " + feature.name() + (force ? " (forced)" : ""));
    }
}
