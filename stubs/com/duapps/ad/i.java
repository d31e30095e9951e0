// Stand-in for the DU ad SDK: recommendation parameters, taken and not kept.
package com.duapps.ad;

import android.content.pm.Signature;

public class i {

    public i(String packageName, String appName, String token, String channel, Signature[] signatures) {
    }
}
