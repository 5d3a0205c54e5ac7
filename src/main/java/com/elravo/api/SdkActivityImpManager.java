package com.elravo.api;

import java.util.HashMap;
import java.util.Map;

/** Activity bodies waiting for their hosting activity, by key. */
public class SdkActivityImpManager {

    private static final Map<String, IActivityBridge> sBridges = new HashMap<>();

    public static synchronized void register(String key, IActivityBridge bridge) {
        sBridges.put(key, bridge);
    }

    public static synchronized IActivityBridge take(String key) {
        return sBridges.remove(key);
    }
}
