// Stand-in for a GPUImage filter: keeps its values, does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class ai extends k {

    private final int number;
    private final float value;

    public ai(int number, float value) {
        this.number = number;
        this.value = value;
    }
}
