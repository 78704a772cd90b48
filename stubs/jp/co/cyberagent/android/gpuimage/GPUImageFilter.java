// Stand-in for the GPUImage base filter: does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
