// Stand-in for the SimpleCropView load callback.
package com.isseiaoki.simplecropview.b;

public interface c {

    /** The image is loaded and shown. */
    void a();

    /** Loading failed. */
    void a(Throwable e);
}
