// Stand-in for the Google Mobile Ads AdListener: only the close callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
