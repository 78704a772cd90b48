// Stand-in for GPUImage: no rendering, the image comes back as it was given.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class a_2 {

    private Bitmap image;
    private k filter;

    public a_2(Context context) {
    }

    /** Sets the image. */
    public void a(Bitmap image) {
        this.image = image;
    }

    /** Sets the filter: kept, never applied. */
    public void a(k filter) {
        this.filter = filter;
    }

    /** Returns the image it was given, unfiltered. */
    public Bitmap b() {
        return image;
    }
}
