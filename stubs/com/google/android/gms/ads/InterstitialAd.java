// Stand-in for the Google Mobile Ads SDK's interstitial. There is no ad server, so nothing ever
// loads and isLoaded() answers false.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        // Always false, unlike the SDK, where it becomes true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
