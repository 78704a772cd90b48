// Stand-in for a GPUImage filter: keeps its values, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class t extends k {

    private final float value;
    private final float[] values;

    public t(float value, float[] values) {
        this.value = value;
        this.values = values;
    }
}
