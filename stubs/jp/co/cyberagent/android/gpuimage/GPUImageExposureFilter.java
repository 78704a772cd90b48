// Stand-in for a GPUImage filter: keeps its value, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class j extends k {

    private final float value;

    public j(float value) {
        this.value = value;
    }
}
