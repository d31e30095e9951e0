// Stand-in for the DX stat SDK core: takes its environment and server settings and does nothing here, no network.
package com.dianxinos.dxservice.core;

import java.util.Map;

public class c {

    public static void aL(String env) {
    }

    public static void j(Map<String, String> params) {
    }
}
