// Stand-in for a GPUImage filter: keeps its values, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class p extends k {

    private final float value1;
    private final float value2;

    public p(float value1, float value2) {
        this.value1 = value1;
        this.value2 = value2;
    }
}
