// Stand-in for the AppsFlyer attribution SDK: a singleton that takes each call and does nothing here, no network.
package com.appsflyer;

import android.app.Application;

public class AppsFlyerLib {

    private static AppsFlyerLib sInstance;

    public static synchronized AppsFlyerLib ob() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public void aQ(boolean collectImei) {
    }

    public void aw(String imei) {
    }

    public void ax(String androidId) {
    }

    public void az(String customerId) {
    }

    public void a(Application application, String devKey) {
    }
}
