// Stand-in for a GPUImage filter: keeps its values, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class r extends k {

    private float value1;
    private float value2;
    private float value3;

    public void a(float value1, float value2, float value3) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }
}
