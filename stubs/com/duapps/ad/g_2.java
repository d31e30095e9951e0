// Stand-in for the DU ad SDK's ad loader: fill() "loads" a plain placeholder ad, no network.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.entity.a.d;

import java.util.LinkedList;

public class g_2 {

    private final int mMaxAds;
    private final LinkedList<d> mAds = new LinkedList<d>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private e_2 mListener;

    public g_2(Context context, int pid, int maxAds) {
        mMaxAds = maxAds;
    }

    public void a(e_2 listener) {
        mListener = listener;
    }

    /** Loads one placeholder ad (holding at most maxAds) and tells the listener on the main looper. */
    public void fill() {
        synchronized (mAds) {
            if (mAds.size() < mMaxAds) {
                mAds.add(new d());
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                e_2 listener = mListener;
                if (listener != null && zK() > 0) {
                    listener.a(g_2.this);
                }
            }
        });
    }

    /** Number of ads held. */
    public int zK() {
        synchronized (mAds) {
            return mAds.size();
        }
    }

    /** Takes one ad, or null. */
    public d zL() {
        synchronized (mAds) {
            return mAds.poll();
        }
    }
}
