// Stand-in for the AppsFlyer attribution SDK: a singleton that stores its settings, no network.
package com.appsflyer;

import android.app.Application;

public class AppsFlyerLib {

    private static AppsFlyerLib sInstance;

    private boolean mCollectImei;
    private String mImei;
    private String mAndroidId;
    private String mCustomerId;
    private Application mApplication;
    private String mDevKey;

    public static synchronized AppsFlyerLib ob() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public void aQ(boolean collectImei) {
        mCollectImei = collectImei;
    }

    public void aw(String imei) {
        mImei = imei;
    }

    public void ax(String androidId) {
        mAndroidId = androidId;
    }

    public void az(String customerId) {
        mCustomerId = customerId;
    }

    public void a(Application application, String devKey) {
        mApplication = application;
        mDevKey = devKey;
    }
}
