// Stand-in for the SimpleCropView load callback.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    /** The image is loaded and shown. */
    void onSuccess();

    /** Loading failed. */
    void onError(Throwable e);
}
