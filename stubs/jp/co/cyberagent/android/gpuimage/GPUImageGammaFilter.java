// Stand-in for a GPUImage filter: keeps its gamma, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {

    private final float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }
}
