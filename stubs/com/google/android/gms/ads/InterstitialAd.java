/*
 * Stand-in for Google Mobile Ads' interstitial, which is not served on Maven Central. A loaded ad
 * is shown once and then needs loading again; nothing is drawn and no ad service is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        // Loading completes at once here; the real class loads in the background and reports
        // later.
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
