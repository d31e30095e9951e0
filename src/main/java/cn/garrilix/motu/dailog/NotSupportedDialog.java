/*
 * Shows a fixed message whose only button, OK, dismisses the dialog; nothing is reported back to
 * the caller.
 */
package cn.garrilix.motu.dailog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.meipai.tupian.picture.R;

/**
 * Tells the user that this device cannot run the filter camera.
 */
public class NotSupportedDialog extends DialogFragment {

    /**
     * No arguments are needed because the message is a fixed string resource, so every instance
     * shows the same text.
     */
    public static NotSupportedDialog newInstance() {
        return new NotSupportedDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.device_not_supported)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
