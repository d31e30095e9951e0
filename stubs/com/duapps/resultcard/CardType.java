// Stand-in for the DU result-card SDK: card types with their config keys.
package com.duapps.resultcard;

public enum CardType {
    AD("ad");

    public final String key;

    CardType(String key) {
        this.key = key;
    }
}
