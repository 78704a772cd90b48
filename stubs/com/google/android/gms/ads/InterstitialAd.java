// Stand-in for the Google Mobile Ads InterstitialAd: never has an ad loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Ignored. */
    public void setAdUnitId(String adUnitId) {
    }

    /** The listener is never called. */
    public void setAdListener(AdListener listener) {
    }

    /** Does nothing. */
    public void loadAd(AdRequest request) {
    }

    /** Always false. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing. */
    public void show() {
    }
}
