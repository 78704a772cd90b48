// Stand-in for a GPUImage filter: keeps its value, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class m extends k {

    private final float value;

    public m(float value) {
        this.value = value;
    }
}
