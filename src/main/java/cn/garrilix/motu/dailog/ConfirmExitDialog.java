/*
 * Sets the inherited message and OK listener at creation, so both are in place before
 * onCreateDialog builds the dialog.
 */
package cn.garrilix.motu.dailog;

import com.meipai.tupian.picture.R;

/**
 * Asks before leaving the editor.
 */
public class ConfirmExitDialog extends CommonDialog {

    public static ConfirmExitDialog newInstance(OnClickedListener listener) {
        ConfirmExitDialog dialog = new ConfirmExitDialog();
        dialog.listener = listener;
        dialog.messageRes = R.string.confirm_exit_editor;
        return dialog;
    }
}
