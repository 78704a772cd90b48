// Stand-in for the Google Mobile Ads InterstitialAd: never has an ad loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    /** Sets the ad unit id: ignored. */
    public void a(String adUnitId) {
    }

    /** Sets the listener: never called. */
    public void a(a_2 listener) {
    }

    /** Load request: does nothing. */
    public void a(c_2 request) {
    }

    /** Is an ad loaded: always false. */
    public boolean a() {
        return false;
    }

    /** Show: does nothing. */
    public void b() {
    }
}
