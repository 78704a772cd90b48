// Stand-in for a GPUImage filter: does no rendering.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImageFilter {
}
