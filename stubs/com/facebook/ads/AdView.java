// Stand-in for the Facebook Audience Network AdView: a plain view that never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class g extends View {

    public g(Context context, String placementId, f size) {
        super(context);
    }

    /** Load: does nothing. */
    public void a() {
    }
}
