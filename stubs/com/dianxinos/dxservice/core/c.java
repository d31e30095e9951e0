// Stand-in for the DX stat SDK core: keeps its environment and server settings, no network.
package com.dianxinos.dxservice.core;

import java.util.HashMap;
import java.util.Map;

public class c {

    private static String sEnv;
    private static Map<String, String> sParams = new HashMap<String, String>();

    public static void aL(String env) {
        sEnv = env;
    }

    public static void j(Map<String, String> params) {
        sParams = new HashMap<String, String>(params);
    }
}
