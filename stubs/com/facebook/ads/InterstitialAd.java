// Stand-in for the Facebook Audience Network InterstitialAd: never has an ad loaded.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    /** Does nothing. */
    public void loadAd() {
    }

    /** Always false. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Does nothing. */
    public void show() {
    }

    /** The listener is never called. */
    public void setAdListener(InterstitialAdListener listener) {
    }
}
