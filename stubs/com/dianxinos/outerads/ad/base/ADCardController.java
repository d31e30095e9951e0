// Stand-in for the DX outer-ads SDK: ad card types.
package com.dianxinos.outerads.ad.base;

public class ADCardController {

    public enum ADCardType {
        FULLSCREEN
    }
}
