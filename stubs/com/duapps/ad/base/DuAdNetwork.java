// Stand-in for the DU ad SDK (com.duapps.ad): keeps only the license text; its other calls do nothing here, no network.
package com.duapps.ad.base;

import android.content.Context;

import com.duapps.ad.i;

public class DuAdNetwork {

    private static String sLicense;

    public static void aL(String version) {
    }

    public static void a(i recommendParams) {
    }

    public static void U(Context context, String licenseJson) {
        sLicense = licenseJson;
    }
}
