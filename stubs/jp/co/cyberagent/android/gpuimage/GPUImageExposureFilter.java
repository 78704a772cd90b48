// Stand-in for a GPUImage filter: keeps its exposure, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {

    private final float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }
}
