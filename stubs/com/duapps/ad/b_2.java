// Stand-in for the DU ad SDK: an ad load error (the placeholder loader never fails).
package com.duapps.ad;

public class b_2 {
}
