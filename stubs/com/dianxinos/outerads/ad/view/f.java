// Stand-in for the DX outer-ads SDK: click listener of an ad card.
package com.dianxinos.outerads.ad.view;

public interface f {
    void iW();
}
