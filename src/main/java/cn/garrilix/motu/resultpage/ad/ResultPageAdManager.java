/*
 * Keeps one shared manager per placement id, created on the first forId call and reused
 * afterwards, so a fill started ahead of time and the later check and display on the result page
 * all go through the same loader.
 */
package cn.garrilix.motu.resultpage.ad;

import android.util.SparseArray;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import com.duapps.ad.g_2;

/**
 * One ad loader per result-page placement, loaded ahead so the result page can show an ad card.
 */
public class ResultPageAdManager {

    private static final SparseArray<ResultPageAdManager> sManagers = new SparseArray<ResultPageAdManager>();

    private final g_2 adLoader;

    private ResultPageAdManager(int placementId) {
        adLoader = new g_2(PhotoWonderApplication.getInstance(), placementId, 1);
    }

    /**
     * Synchronized so that two threads asking for a new id at once cannot each create a loader for
     * it, since SparseArray does no locking of its own.
     */
    public static synchronized ResultPageAdManager forId(int placementId) {
        ResultPageAdManager manager = sManagers.get(placementId);
        if (manager == null) {
            manager = new ResultPageAdManager(placementId);
            sManagers.put(placementId, manager);
        }
        return manager;
    }

    public void fill() {
        adLoader.fill();
    }

    public boolean isAdLoaded() {
        return adLoader.zK() > 0;
    }

    public g_2 getAdLoader() {
        return adLoader;
    }
}
