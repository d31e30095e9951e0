// Stand-in for GPUImage's filter base class: does no GPU work.
package jp.co.cyberagent.android.gpuimage;

public class d {

    public d(String name) {
    }
}
