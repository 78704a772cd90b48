// Stand-in for a GPUImage filter: keeps its sharpness, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {

    private float sharpness;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }
}
