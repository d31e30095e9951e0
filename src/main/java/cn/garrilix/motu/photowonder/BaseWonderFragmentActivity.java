/*
 * Base for the app's fragment activities. Creation makes the same two a_2.bX(this) calls as the
 * plain base activity, and pause unregisters the stored receiver from the local broadcast manager.
 * Destruction releases both image caches before the superclass teardown.
 */
package cn.garrilix.motu.photowonder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import cn.garrilix.motu.image.cache.ImageCache;

import com.meipai.tupian.picture.R;

public class BaseWonderFragmentActivity extends FragmentActivity {

	protected String TAG = "BaseWonderFragmentActivity";

	private Context mContext = null;

	//首个缓存实例
	private ImageCache firstCache = null;
	//第二个缓存实例
	private ImageCache secondCache = null;

	/**
	 * Default drawable resources, left protected so subclasses can read or replace them.
	 */
	protected int defaultImageRes = R.drawable.item_cache;
	protected int defaultImageResSecond = R.drawable.item_cache_second;

	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mContext = this;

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
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		// Caches are released before super.onDestroy(), so the detach runs against the fragment
		// manager before the superclass tears the activity down.
		releaseCaches();
		super.onDestroy();
	}

	/**
	 * Each cache that is not null is first detached from the support fragment manager and then
	 * cleared, and a null cache is skipped.
	 */
	protected void releaseCaches() {
		if (firstCache != null) {
			firstCache.detach(getSupportFragmentManager());
			firstCache.clearCache();
		}

		if (secondCache != null) {
			secondCache.detach(getSupportFragmentManager());
			secondCache.clearCache();
		}
	}

}
