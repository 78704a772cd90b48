// Stand-in for a GPUImage filter: keeps its values, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter {

    private final float intensity;
    private final float[] color;

    public GPUImageMonochromeFilter(float intensity, float[] color) {
        this.intensity = intensity;
        this.color = color;
    }
}
