package cn.garrilix.motu.photowonder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meipai.tupian.picture.R;

/**
 * Shown while the editor saves: a message with a spinner. It ends as done (finish), as a failure
 * with an OK button (showError) or as cancelled (back, when cancelable).
 */
public class SavingDialog extends Dialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, View.OnClickListener {

    public interface SavingDialogListener {
        void onSaved();

        void onCancel();

        void onError();
    }

    private SavingDialogListener mListener;
    private boolean mSaved;

    private SavingDialog(Context context) {
        super(context);
    }

    /**
     * Builds the dialog with the given message and shows it. The last argument is not used.
     */
    public static SavingDialog create(Context context, int messageRes, int unused) {
        SavingDialog dialog = new SavingDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.saving_dialog);
        ((TextView) dialog.findViewById(R.id.saving_message)).setText(messageRes);
        dialog.findViewById(R.id.saving_ok).setOnClickListener(dialog);
        dialog.setOnCancelListener(dialog);
        dialog.setOnDismissListener(dialog);
        dialog.show();
        return dialog;
    }

    public void setListener(SavingDialogListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the spinner with the failure's title and message and an OK button, which
     * dismisses the dialog and calls onError.
     */
    public void showError(int titleRes, int messageRes) {
        TextView title = (TextView) findViewById(R.id.saving_title);
        title.setText(titleRes);
        title.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.saving_message)).setText(messageRes);
        findViewById(R.id.saving_progress).setVisibility(View.GONE);
        findViewById(R.id.saving_ok).setVisibility(View.VISIBLE);
    }

    /**
     * The save is done: dismisses the dialog, and onSaved follows from the dismissal's message.
     * So onSaved runs after the caller's current work, which stores the saved Uri right after
     * this call (LayoutController.saveImage).
     */
    public void finish() {
        mSaved = true;
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            mListener.onError();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mSaved && mListener != null) {
            mListener.onSaved();
        }
    }
}
