/*
 * Settings screen with one switch for the charging lock screen. lockScreenEnabled holds the shown
 * state and is read back from ChargingManager.dh(this).isOpen() on every resume, after any launch
 * extra is handled. updateSwitch redraws the icon and passes the value to bM. Turning the feature
 * off goes through a retention dialog whose confirm listener does the toggle, while turning it on
 * happens at once. The dialog is dismissed on stop.
 */
package cn.garrilix.motu.photowonder;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.motu.utils.StatsReporter;
import cn.garrilix.motu.view.TopBarLayout;

import com.dianxinos.lockscreen.ChargingManager;
import com.meipai.tupian.picture.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenSettingActivity extends BaseWonderActivity {

	private ImageView switchView;
	/**
	 * It is overwritten from ChargingManager on each resume, so any change made here has to go
	 * through updateSwitch, which passes it to bM.
	 */
	private boolean lockScreenEnabled;
	private LockScreenRetentionDialog lockScreenDialog;
	private int fromSource;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockscreen_setting);
		
		TopBarLayout topbar = (TopBarLayout) findViewById(R.id.topbar_layout);
		topbar.setOnBackClickListener(new TopBarLayout.OnBackClickListener() {
			@Override
			public void onBackClick() {
				finish();
			}
		});
		
		switchView = (ImageView) findViewById(R.id.setting_switch);
		findViewById(R.id.setting_switch_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching off needs confirmation: the dialog is shown and reported as
				// "lsretenshow", and only its listener flips the flag and reports "lsretenyes".
				if (lockScreenEnabled) {
					lockScreenDialog = new LockScreenRetentionDialog();
					lockScreenDialog.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The flag is flipped from its current value, and the dialog was
							// opened only while it was true.
							lockScreenEnabled = !lockScreenEnabled;
							updateSwitch(lockScreenEnabled);
							// The report is built after the toggle, so a JSONException only drops
							// the report and the switch change still stands.
							JSONObject jo = new JSONObject();
							try {
								jo.put("lsretenyes", 1);
								StatsReporter.getInstance(PhotoWonderApplication.getInstance()).report("lsreten", jo);
							} catch (JSONException e) {
							}
						}
					});
					lockScreenDialog.show();
					JSONObject jo = new JSONObject();
					try {
						jo.put("lsretenshow", 1);
						StatsReporter.getInstance(PhotoWonderApplication.getInstance()).report("lsreten", jo);
					} catch (JSONException e) {
					}
				} else {
					// Turning the feature on needs no confirmation.
					lockScreenEnabled = !lockScreenEnabled;
					updateSwitch(lockScreenEnabled);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		handleIntentSource();
	}
	
	private void updateSwitch(boolean open) {
		switchView.setImageResource(open ? R.drawable.dx_toggle_button_on : R.drawable.dx_toggle_button_off);
		// Every redraw also passes the value to bM, so the refresh on each resume writes the
		// current state back.
		ChargingManager.dh(this).bM(open);
		// When the feature is on, notification id 105 is cancelled, the same id handleIntentSource
		// cancels.
		if (open) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(105);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the new extras visible to handleIntentSource in the next onResume.
		// Without it, the original launch intent would be read again.
		setIntent(intent);
	}

	private void handleIntentSource() {
		// A missing extra reads as 0 and only refreshes the switch. A value of 1 also forces the
		// feature on, cancels notification 105 and reports stats. The extra is then dropped, so a
		// later resume does not undo the user's own switching off.
		fromSource = getIntent().getIntExtra("extra_from", 0);
		if (fromSource == 1) {
			getIntent().removeExtra("extra_from");
			NotificationManager manager = (NotificationManager) PhotoWonderApplication.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);
			manager.cancel(105);
			
			ChargingManager.dh(PhotoWonderApplication.getInstance()).bM(true);
			
			JSONObject jo = new JSONObject();
			try {
				jo.put("lsnocl", 1);
				StatsReporter.getInstance(PhotoWonderApplication.getInstance()).report("lsguide", jo);
			} catch (JSONException e) {
			}
			StatsReporter.getInstance(PhotoWonderApplication.getInstance()).reportEntry(2);
		}
		// This is read after the forced enable above, so a launch with source 1 shows the state
		// that results from it.
		lockScreenEnabled = ChargingManager.dh(this).isOpen();
		updateSwitch(lockScreenEnabled);
	}

	@Override
	protected void onStop() {
		// The dialog is dismissed on stop so it is not left attached to a hidden activity, and the
		// next click that turns the feature off builds a new one.
		if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
			lockScreenDialog.dismiss();
		}
		super.onStop();
	}

}
