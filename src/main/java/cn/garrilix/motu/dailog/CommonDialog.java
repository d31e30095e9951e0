/*
 * Builds an AlertDialog from messageRes, which a subclass sets before the dialog is shown, as
 * ConfirmExitDialog.newInstance does. OK runs the listener when one is set, and Cancel only
 * dismisses the dialog.
 */
package cn.garrilix.motu.dailog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A message with OK and Cancel; OK calls the listener.
 */
public class CommonDialog extends DialogFragment {

    public interface OnClickedListener {
        void onClicked();
    }

    protected OnClickedListener listener;
    protected int messageRes;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener, OK behaves like Cancel.
                        if (listener != null) {
                            listener.onClicked();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
