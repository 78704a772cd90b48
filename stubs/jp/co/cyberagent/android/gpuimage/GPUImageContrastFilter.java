// Stand-in for a GPUImage filter: keeps its value, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class g extends k {

    private final float value;

    public g(float value) {
        this.value = value;
    }
}
