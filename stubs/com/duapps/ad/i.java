// Stand-in for the DU ad SDK: recommendation parameters, kept as given.
package com.duapps.ad;

import android.content.pm.Signature;

public class i {

    private final String packageName;
    private final String appName;
    private final String token;
    private final String channel;
    private final Signature[] signatures;

    public i(String packageName, String appName, String token, String channel, Signature[] signatures) {
        this.packageName = packageName;
        this.appName = appName;
        this.token = token;
        this.channel = channel;
        this.signatures = signatures;
    }
}
