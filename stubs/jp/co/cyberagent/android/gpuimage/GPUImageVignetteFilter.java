// Stand-in for a GPUImage filter: keeps its values, does no rendering.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class ah extends k {

    private final PointF point;
    private final float[] values;
    private final float value1;
    private final float value2;

    public ah(PointF point, float[] values, float value1, float value2) {
        this.point = point;
        this.values = values;
        this.value1 = value1;
        this.value2 = value2;
    }
}
