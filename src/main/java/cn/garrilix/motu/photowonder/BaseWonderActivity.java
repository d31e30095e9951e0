/*
 * Base for the app's plain activities. On each creation it runs the activity create hook and then
 * makes two calls on a_2.bX(this), the second passing "act2" and 1. The resume and pause overrides
 * only call through to the superclass.
 */
package cn.garrilix.motu.photowonder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.garrilix.motu.lifecycle.activity.ActivityCreateHook;

public class BaseWonderActivity extends Activity {

	protected String TAG = "BaseWonderActivity";

	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mContext = this;
        try {
            ActivityCreateHook.onActivityCreate(BaseWonderActivity.this);
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }

        com.dianxinos.dxservice.core.a_2.bX(this).pl();
        com.dianxinos.dxservice.core.a_2.bX(this).a("act2", 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
