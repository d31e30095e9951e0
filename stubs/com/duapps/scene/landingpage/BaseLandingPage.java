// Stand-in for the DU scene SDK's landing pages: show() names the page in a plain dialog.
package com.duapps.scene.landingpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

abstract class BaseLandingPage {

    abstract String getTitle();

    public void show(Context context, Bundle extras) {
        if (!(context instanceof Activity)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
