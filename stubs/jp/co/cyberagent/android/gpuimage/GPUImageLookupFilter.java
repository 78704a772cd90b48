// Stand-in for a GPUImage filter: keeps the bitmap it is given, does no rendering.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class s extends k {

    private Bitmap bitmap;

    public void a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
