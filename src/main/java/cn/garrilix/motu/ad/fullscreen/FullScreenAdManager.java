/*
 * Holds the single full-screen ad loader g_2, built once with the application context and the
 * FULL_SCREEN_PID placement. The controller calls fill and isAdLoaded, while the activity takes an
 * ad from getAdLoader and turns it into a FULLSCREEN card view through createCardView.
 */
package cn.garrilix.motu.ad.fullscreen;

import android.content.Context;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import com.dianxinos.outerads.ad.base.ADCardController;
import com.dianxinos.outerads.ad.view.BaseCardView;
import com.duapps.ad.entity.a.d;
import com.duapps.ad.g_2;

public class FullScreenAdManager {

    private Context mContext;

    private g_2 adLoader;

    private volatile boolean enabled = true;

    private static FullScreenAdManager instance;

    private FullScreenAdManager(Context context, int pid) {

        mContext = context;

        adLoader = new g_2(mContext, pid, 1);
    }

    /**
     * Locks on every call, so only the first caller creates the instance and all later callers get
     * that same one.
     */
    public static FullScreenAdManager getInstance() {

        synchronized (FullScreenAdManager.class) {

            if (instance == null) {

                instance = new FullScreenAdManager(PhotoWonderApplication.getInstance(),
                                cn.garrilix.motu.photowonder.config.AdPlacements.FULL_SCREEN_PID);
            }
        }

        return instance;
    }

    public void fill() {

        adLoader.fill();
    }

    public boolean isAdLoaded() {

        return adLoader.zK() > 0;
    }

    public BaseCardView createCardView(d ad) {

        return com.dianxinos.outerads.ad.base.a_2.a(mContext,
                        ADCardController.ADCardType.FULLSCREEN, ad);
    }

    public g_2 getAdLoader() {
        return adLoader;
    }
}
