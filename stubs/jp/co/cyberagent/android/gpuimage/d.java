// Stand-in for GPUImage's filter base class: holds the filter's name, does no GPU work.
package jp.co.cyberagent.android.gpuimage;

public class d {

    private final String mName;

    public d(String name) {
        mName = name;
    }
}
