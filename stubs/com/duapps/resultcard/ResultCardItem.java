// Stand-in for the DU result-card SDK: one card slot (position and card key).
package com.duapps.resultcard;

public class ResultCardItem {

    public int pos;
    public String key;

    public ResultCardItem(int pos, String key) {
        this.pos = pos;
        this.key = key;
    }
}
