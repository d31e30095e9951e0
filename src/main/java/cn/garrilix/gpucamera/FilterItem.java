/*
 * One filter entry: the label used for lookup and for creating the filter, the display name, the
 * icon resource, and the d instance that selectFilter attaches.
 */
package cn.garrilix.gpucamera;

import jp.co.cyberagent.android.gpuimage.d;

public class FilterItem {

    public String label = "";
    public String name = "";
    public int iconId = 0;

    public d filter;

    public FilterItem(String label, String name, int iconId, d filter) {
        this.label = label;
        this.name = name;
        this.iconId = iconId;
        this.filter = filter;
    }


}
