// Stand-in for a GPUImage filter: keeps its value, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class d extends k {

    private final float value;

    public d(float value) {
        this.value = value;
    }
}
