// Stand-in for GPUImage: no rendering, the image comes back as it was given.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /** Kept, never applied. */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Returns the image it was given, unfiltered. */
    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }
}
