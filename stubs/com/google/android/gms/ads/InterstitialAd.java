// Stand-in for Google Mobile Ads' InterstitialAd: never loaded, shows nothing.
package com.google.android.gms.ads;

public class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
