// Stand-in for Google's ad service, which can't be had here: an interstitial that never finds an
// ad, so it is never loaded and never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here; the real one reports true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
