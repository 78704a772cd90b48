// Stand-in for the Facebook Audience Network AdView: a plain view that never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** Does nothing. */
    public void loadAd() {
    }
}
