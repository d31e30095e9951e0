// Stand-in for the DX stat SDK core: activity counters, kept in memory.
package com.dianxinos.dxservice.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

    private static a_2 sInstance;

    private final Map<String, Integer> mCounts = new HashMap<String, Integer>();

    public static synchronized a_2 bX(Context context) {
        if (sInstance == null) {
            sInstance = new a_2();
        }
        return sInstance;
    }

    public void pl() {
    }

    public synchronized void a(String key, int count) {
        Integer old = mCounts.get(key);
        mCounts.put(key, old == null ? count : old + count);
    }
}
