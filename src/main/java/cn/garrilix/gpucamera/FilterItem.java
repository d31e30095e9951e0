package cn.garrilix.gpucamera;

import jp.co.cyberagent.android.gpuimage.d;

public class FilterItem {

    public String label = "";
    public String name = "";
    public int iconId = 0;

    /**
     * Null in FilterController's list until selectFilter creates it from the label.
     */
    public d filter;

    public FilterItem(String l, String n, int icon, d f) {
        label = l;
        name = n;
        iconId = icon;
        filter = f;
    }


}
