/*
 * Shows the about screen, where the top bar's back button closes the activity and a version line
 * joins a string resource with the package's version name.
 */
package cn.garrilix.motu.photowonder;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.garrilix.motu.view.TopBarLayout;

import com.meipai.tupian.picture.R;

public class AboutActivity extends BaseWonderActivity {

	private TextView aboutVersionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collage_about_activity);
		initViews();
	}

	private void initViews() {
		TopBarLayout topBar = (TopBarLayout) findViewById(R.id.top_bar);
		topBar.setOnBackClickListener(new TopBarLayout.OnBackClickListener() {
			@Override
			public void onBackClick() {
				finish();
			}
		});

		aboutVersionView = (TextView) findViewById(R.id.about_version);
		String version = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = pInfo.versionName;
			// The version name is appended right after the about_version string with no separator
			// added here.
			aboutVersionView.setText(getResources().getText(R.string.about_version) + version);
		} catch (Exception e) {
			// If the package info lookup throws, the version line is hidden instead of being shown
			// with an empty version.
			aboutVersionView.setVisibility(View.GONE);
		}
	}

}
