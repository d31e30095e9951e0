/*
 * Home screen with a filter camera entry, an image picker entry and a popup menu. Creation reports
 * a page view, wires the views, configures AppsFlyer and starts ad loading. This activity is also
 * the ad listener through e_2. The entry ad screen is started once, either when the load callback
 * arrives while the activity is resumed or at the next onResume after it loaded. Back presses use
 * a two-second window to exit, and a press that opens a new window may show the lock screen guide
 * instead of the exit toast.
 */
package cn.garrilix.motu.photowonder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.garrilix.gpucamera.ActivityGPUCamera;
import cn.garrilix.lib.GpuSupport;
import cn.garrilix.motu.ad.fullscreen.FullScreenAdController;
import cn.garrilix.motu.ad.enter.EnterAdActivity;
import cn.garrilix.motu.ad.enter.EnterAdManager;
import cn.garrilix.motu.dailog.NotSupportedDialog;
import cn.garrilix.motu.device.DeviceCheck;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.lockscreen.LockScreenDialogFragment;
import cn.garrilix.motu.lockscreen.LockScreenGuide;
import cn.garrilix.motu.resultpage.ad.ResultPageAdManager;
import cn.garrilix.motu.utils.LockScreenPrefs;
import cn.garrilix.motu.utils.StatsReporter;
import cn.garrilix.motu.view.PopMenuView;
import cn.garrilix.motu.view.TopBarLayout;

import com.appsflyer.AppsFlyerLib;
import com.dianxinos.DXStatService.stat.TokenManager;
import com.duapps.ad.b_2;
import com.duapps.ad.e_2;
import com.duapps.ad.g_2;
import com.meipai.tupian.picture.R;

import org.json.JSONException;
import org.json.JSONObject;

import ts.hby.wvx;

public class MainActivity extends BaseWonderActivity implements e_2 {

	/**
	 * True between onResume and onPause, so the ad callback never starts the ad screen while this
	 * activity is not in front.
	 */
	private boolean resumed = false;

	/**
	 * Being static, the back-press window is shared across instances and outlives recreation of
	 * this activity within the process.
	 */
	public static long lastBackPressTime;

	private PopMenuView popMenu;	//toolbar 的菜单

	private TopBarLayout topBar;
	private ImageView menuButton;

	/**
	 * adLoaded records the load callback, and adShown ensures the entry ad activity is started at
	 * most once per instance.
	 */
	private boolean adShown = false;
	private boolean adLoaded = false;
	private boolean lockScreenGuideShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", "page_main");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatsReporter.getInstance(this).report("show", jsonObject);
		setContentView(R.layout.activity_main);
		initViews();
		initAppsFlyer();
		// The entry ad is loaded only when the "is_from" extra is missing or empty.
		if (TextUtils.isEmpty(getIntent().getStringExtra("is_from"))) {
			EnterAdManager.getInstance().loadAd(this);
		}
		FullScreenAdController.getInstance().preloadAd();
		ResultPageAdManager.forId(PhotoWonderConfig.EventIds.RESULT_CARD).fill();

		StatsReporter.getInstance(this).onMainPageCreate();
		wvx.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// This covers an ad that finished loading while the activity was paused, showing it on
		// return, and adShown prevents a second showing.
		if (!adShown && adLoaded) {
			adShown = true;
			startActivity(new Intent(this, EnterAdActivity.class));
		}
		StatsReporter.getInstance(getApplicationContext()).reportEntry(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	private void initViews() {
		//菜单布局
		popMenu = (PopMenuView) findViewById(R.id.menu_view);

		topBar = (TopBarLayout) findViewById(R.id.topBar);
		topBar.setUnderlineVisible(false);

		menuButton = (ImageView) findViewById(R.id.menu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu toggles between visible and gone, and updateMenu is called on both
				// opening and closing.
				int visibility = popMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				popMenu.setVisibility(visibility);
				popMenu.updateMenu();
			}
		});

		findViewById(R.id.tv_filter_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("page", "page_main");
					jsonObject.put("btn", "filter_camera");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				StatsReporter.getInstance(MainActivity.this).report("click", jsonObject);
				startFilterCamera(MainActivity.this);
			}
		});

		findViewById(R.id.tv_filter_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("page", "page_main");
					jsonObject.put("btn", "filter_pic");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				StatsReporter.getInstance(MainActivity.this).report("click", jsonObject);
				Intent intent = new Intent(MainActivity.this, ImagePickerActivity.class);
				startActivity(intent);
			}
		});
	}

	private void startFilterCamera(Context context) {
		// Unsupported devices get a dialog, shown through the activity's fragment manager.
		if (!DeviceCheck.isSupported()) {
			NotSupportedDialog.newInstance().show(((Activity) context).getFragmentManager(), "");
		} else {
			Activity activity = null;
			if (context instanceof Activity) {
				activity = (Activity) context;
			}
			if (activity != null) {
				String enable = context.getString(R.string.conf_is_open_filter_camera);
				// 开启状态并且为支持GPU2.0版本时才能进入滤镜相机
				if (enable.equalsIgnoreCase("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO &&
						GpuSupport.getGlVersion() == 2) {
					startActivity(new Intent(activity, ActivityGPUCamera.class));
				}
			}
		}
	}

	/**
	 * AppsFlyer初始化
	 */
	private void initAppsFlyer() {
		// The Android ID, the telephony device id and the stat token are set on the AppsFlyer
		// instance before it is started with the application and the dev key.
		String deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		AppsFlyerLib.ob().aQ(false);
		String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		AppsFlyerLib.ob().aw(imei);
		AppsFlyerLib.ob().ax(deviceId);
		AppsFlyerLib.ob().az(TokenManager.getToken(this));
		String appsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY";
		AppsFlyerLib.ob().a(this.getApplication(), appsFlyerDevKey);
	}

	@Override
	public void a(g_2 ad, b_2 error) {
	}

	@Override
	public void a(g_2 ad) {
		adLoaded = true;
		// The ad screen starts only while the activity is not finishing, is resumed and is not
		// destroyed; isDestroyed is checked only from API 17, where it exists. Otherwise adLoaded
		// lets onResume show the ad later.
		if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) && resumed) {
			adShown = true;
			startActivity(new Intent(this, EnterAdActivity.class));
		}
	}

	@Override
	public void b(g_2 ad) {
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: after a press at 10,000 ms, one at 11,500 ms is within 2,000 ms and finishes
		// the activity. One at 12,500 ms is later than that, so it starts a new window and shows
		// the guide or the toast.
		if (currentTime - lastBackPressTime > 2000) {
			lastBackPressTime = currentTime;
			// The guide is offered at most once per instance, and only when LockScreenGuide says
			// it is due at this time. The guide count and both last-time prefs are then updated
			// with the same timestamp.
			if (!lockScreenGuideShown && LockScreenGuide.isGuideDue(currentTime)) {
				lockScreenGuideShown = true;
				CommonFragmentActivity.startFragment(this, LockScreenDialogFragment.class.getName(), false);
				JSONObject jo = new JSONObject();
				try {
					jo.put("lsexsh", 1);
					StatsReporter.getInstance(PhotoWonderApplication.getInstance()).report("lsguide", jo);
				} catch (JSONException e) {
				}
				LockScreenPrefs.incrementGuideCount();
				LockScreenPrefs.saveLastGuideTime(currentTime);
				LockScreenPrefs.saveLastLockGuideTime(currentTime);
			} else {
				Toast.makeText(this, getString(R.string.tap_again_to_exit), Toast.LENGTH_SHORT).show();
			}
		} else {
			finish();
		}
	}



}
