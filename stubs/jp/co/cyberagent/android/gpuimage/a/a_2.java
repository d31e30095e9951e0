// Stand-in for GPUImage's filter factory: returns a new filter that does no GPU work; the name is not kept.
package jp.co.cyberagent.android.gpuimage.a;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.d;

public class a_2 {

    public static d aW(Context context, String name) {
        return new d(name);
    }
}
