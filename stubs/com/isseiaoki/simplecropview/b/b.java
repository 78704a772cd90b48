// Stand-in for the SimpleCropView crop callback.
package com.isseiaoki.simplecropview.b;

import android.graphics.Bitmap;

public interface b {

    /** The cropped image. */
    void a(Bitmap cropped);

    /** Cropping failed. */
    void a(Throwable e);
}
