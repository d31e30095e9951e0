/*
 * Fragment showing a lock-screen prompt with an enable button and a cancel icon. Enabling reports
 * a stats event chosen by the host activity's mode and resets that mode to normal. It then calls
 * into ChargingManager, shows a toast, cancels notification 105 and closes the activity. Cancel
 * only closes the activity. Destroying the fragment writes the current time into
 * MainActivity.lastBackPressTime.
 */
package cn.garrilix.motu.lockscreen;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.garrilix.lib.ToastMaker;
import cn.garrilix.motu.photowonder.CommonFragmentActivity;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.StatsReporter;

import com.dianxinos.lockscreen.ChargingManager;
import com.meipai.tupian.picture.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenDialogFragment extends Fragment implements View.OnClickListener {
    private Context mAppContext;
    private View rootView;
    private ImageView cancelButton;
    private Button enableButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application instance serves as the context for the manager and notification-service
        // calls in onClick.
        mAppContext = PhotoWonderApplication.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lock_screen_back_dialog, container, false);

        cancelButton = (ImageView) rootView.findViewById(R.id.lockscreen_dialog_cancel);
        enableButton = (Button) rootView.findViewById(R.id.lockscreen_enable_bn);

        cancelButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        MainActivity.lastBackPressTime = System.currentTimeMillis();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int currentMode;

        if (view == enableButton) {
            String statsEvent = "";

            currentMode = CommonFragmentActivity.currentMode;
            // Only the two dialog modes produce an event key; in any other mode the key stays
            // empty and reporting is skipped.
            if (currentMode == CommonFragmentActivity.MODE_DIALOG) {
                statsEvent = "lsexcl";
            } else if (currentMode == CommonFragmentActivity.MODE_DIALOG_NO_HISTORY) {
                statsEvent = "lstacl";
            }

            if (!TextUtils.isEmpty(statsEvent)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(statsEvent, 1);
                } catch (JSONException e) {
                }
                StatsReporter.getInstance(PhotoWonderApplication.getInstance()).report("lsguide", jsonObject);
            }

            CommonFragmentActivity.currentMode = CommonFragmentActivity.MODE_NORMAL;
            ChargingManager.dh(mAppContext).xC();
            ToastMaker.showToast(R.string.lock_screen_started);

            NotificationManager notificationManager =
                    (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // LockScreenGuide posts its bottom notification under the same id 105, so enabling
            // here removes that prompt.
            notificationManager.cancel(105);

            getActivity().finish();
        } else if (view == cancelButton) {
            getActivity().finish();
        }
    }
}
