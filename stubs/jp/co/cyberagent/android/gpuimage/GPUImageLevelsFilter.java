// Stand-in for a GPUImage filter: keeps its values, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLevelsFilter extends GPUImageFilter {

    private float min;
    private float mid;
    private float max;

    public void setMin(float min, float mid, float max) {
        this.min = min;
        this.mid = mid;
        this.max = max;
    }
}
