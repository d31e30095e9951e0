package cn.garrilix.motu.ad.enter;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.photowonder.PhotoWonderConfig;

import com.duapps.ad.e_2;
import com.duapps.ad.g_2;

/**
 * Holds the single loader of the enter ad, the ad shown when the main screen opens.
 */
public class EnterAdManager {

    private static EnterAdManager sInstance;

    private final g_2 adLoader;

    private EnterAdManager() {
        adLoader = new g_2(PhotoWonderApplication.getInstance(), PhotoWonderConfig.EventIds.ENTER_AD, 1);
    }

    public static synchronized EnterAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new EnterAdManager();
        }
        return sInstance;
    }

    /**
     * Starts a load; listener hears when an ad is there (EnterAdActivity then shows it).
     */
    public void loadAd(e_2 listener) {
        adLoader.a(listener);
        adLoader.fill();
    }

    public g_2 getAdLoader() {
        return adLoader;
    }
}
