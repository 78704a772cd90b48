// Stand-in for a GPUImage filter: keeps its contrast, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }
}
