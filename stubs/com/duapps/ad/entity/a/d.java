// Stand-in for the DU ad SDK: one loaded ad, here a plain placeholder.
package com.duapps.ad.entity.a;

public class d {

    public String getSourceType() {
        return "placeholder";
    }

    /** The ad network's own ad object; none for a placeholder. */
    public Object Ag() {
        return null;
    }
}
