// Stand-in for the DU result-card SDK: the card slots of its result page (one ad slot by default).
package com.duapps.resultcard;

import java.util.ArrayList;
import java.util.List;

public class ResultCardConfig {

    public static List<ResultCardItem> cards = new ArrayList<ResultCardItem>();

    static {
        cards.add(new ResultCardItem(1, CardType.AD.key));
    }
}
