// Stand-in for a GPUImage filter: keeps its value, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class y extends k {

    private final float value;

    public y(float value) {
        this.value = value;
    }
}
