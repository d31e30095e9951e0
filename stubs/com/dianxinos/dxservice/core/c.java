// Stand-in for the DX stat SDK core: keeps its environment and server settings, no network.
package com.dianxinos.dxservice.core;

import java.util.Map;

public class c {

    public static void aL(String env) {
    }

    public static void j(Map<String, String> params) {
    }
}
