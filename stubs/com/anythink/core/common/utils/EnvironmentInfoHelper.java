// Stand-in for Taku (AnyThink) EnvironmentInfoHelper: collects the app's environment (package, version) once.
package com.anythink.core.common.utils;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EnvironmentInfoHelper {
    private static final EnvironmentInfoHelper INSTANCE = new EnvironmentInfoHelper();
    private final Map<String, String> info = new ConcurrentHashMap<>();

    public static EnvironmentInfoHelper getInstance() { return INSTANCE; }
    public boolean needsUpdate(Context c) { return !info.containsKey("package"); }

    public void update(Context c) {
        info.put("sdk_int", String.valueOf(android.os.Build.VERSION.SDK_INT));
        info.put("package", c.getPackageName());
    }

    public String get(String key) { return info.get(key); }
}
