// Stand-in for the SimpleCropView crop callback.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {

    /** The cropped image. */
    void onSuccess(Bitmap cropped);

    /** Cropping failed. */
    void onError(Throwable e);
}
