/*
 * Hosts one fragment, named by class in the intent's "fragment_name" extra. startFragment builds
 * that intent in a new task and sets the static currentMode only when the lock screen dialog
 * fragment is asked for. onCreate gives that fragment a bottom-aligned dialog theme before it
 * inflates the layout. showFragment then instantiates the named class into the R.id.fragment
 * container.
 */
package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.garrilix.motu.lockscreen.LockScreenDialogFragment;

import com.meipai.tupian.picture.R;

public class CommonFragmentActivity extends FragmentActivity {
	
	/**
	 * Static state shared by all instances: startFragment writes it only for the lock screen
	 * fragment, and other fragment names leave its previous value in place.
	 */
	public static int currentMode = 0;
	public static int MODE_NORMAL = 0;
	public static int MODE_DIALOG = 1;
	public static int MODE_DIALOG_NO_HISTORY = 2;
	
	public static void startFragment(Context context, String fragmentName, boolean noHistory) {
		Intent i = new Intent(context, CommonFragmentActivity.class);
		// NEW_TASK lets callers pass a context that is not an activity, such as the application.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (fragmentName.equals(LockScreenDialogFragment.class.getName())) {
			if(noHistory) {
				currentMode = MODE_DIALOG_NO_HISTORY;
				// Combined with NEW_TASK, CLEAR_TASK removes the existing task, so the dialog is
				// left with nothing behind it to go back to.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				currentMode = MODE_DIALOG;
			}
		}
		i.putExtra("fragment_name", fragmentName);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (LockScreenDialogFragment.class.getName().equals(getIntent().getStringExtra("fragment_name"))) {
			// setTheme runs before setContentView, so the dialog theme applies to the inflated
			// layout.
			setTheme(R.style.MyTheme_BackDialog);
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(lp);
		}
		setContentView(R.layout.common_fragment_activity);
		showFragment(getIntent().getStringExtra("fragment_name"));
	}

	/**
	 * 该方法显示Fragment
	 * 
	 * @return Fragment是否正确地显示(true 为正确显示)
	 */
	public boolean showFragment(String fragmentName) {
		// A null or empty name returns false without opening a transaction.
		if (!TextUtils.isEmpty(fragmentName)) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			Fragment fragment = Fragment.instantiate(this, fragmentName);
			if (fragment != null) {
				fragmentTransaction.replace(R.id.fragment, fragment);
				// commitAllowingStateLoss lets the replace go through even after the state has
				// been saved, at the cost of losing it if that state is later restored.
				fragmentTransaction.commitAllowingStateLoss();
			} else {
				return false;
			}

			return true;
		}
		return false;
	}

}
