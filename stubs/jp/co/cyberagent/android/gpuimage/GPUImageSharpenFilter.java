// Stand-in for a GPUImage filter: keeps its value, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class aa extends k {

    private float value;

    public void a(float value) {
        this.value = value;
    }
}
