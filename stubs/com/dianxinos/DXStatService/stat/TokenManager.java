// Stand-in for the DX stat service's token manager: the token comes from the stat server, so none here.
package com.dianxinos.DXStatService.stat;

import android.content.Context;

public class TokenManager {

    /** Null: no server has assigned a token. */
    public static String getToken(Context context) {
        return null;
    }
}
