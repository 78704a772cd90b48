// Stand-in for a GPUImage filter: keeps the stream it is given, never reads it, does no rendering.
package jp.co.cyberagent.android.gpuimage;

import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {

    private InputStream input;

    public void setFromCurveFileInputStream(InputStream input) {
        this.input = input;
    }
}
