// Stand-in for the Facebook Audience Network InterstitialAd: never has an ad loaded.
package com.facebook.ads;

import android.content.Context;

public class i {

    public i(Context context, String placementId) {
    }

    /** Load: does nothing. */
    public void a() {
    }

    /** Is an ad loaded: always false. */
    public boolean b() {
        return false;
    }

    /** Show: does nothing. */
    public void c() {
    }

    /** Sets the listener: never called. */
    public void a(k listener) {
    }
}
