/*
 * Starts the system picker for an image on first creation and opens a returned Uri in the editor
 * when the result is RESULT_OK; any result of that request, or having no picker, ends the
 * activity.
 */
package cn.garrilix.motu.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.garrilix.motu.photowonder.PhotoWonder;

/**
 * Lets the user pick an image with the system picker and opens it in the editor; a cancelled pick
 * just closes.
 */
public class ImagePickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is still waiting for the first picker's result, so launching again
        // would open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancelled pick may return no intent, so data is checked before its Uri is read.
        Uri uri = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && uri != null) {
            PhotoWonder.start(this, uri, false, 0);
        }
        finish();
    }
}
