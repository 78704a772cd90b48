// Stand-in for a GPUImage filter: keeps its values, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class w extends k {

    private final float value1;
    private final float value2;
    private final float value3;

    public w(float value1, float value2, float value3) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }
}
