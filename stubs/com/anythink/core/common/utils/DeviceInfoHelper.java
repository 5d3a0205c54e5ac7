// Stand-in for Taku (AnyThink) DeviceInfoHelper: collects basic (model, brand, OS) and extra (screen, language) device info once.
package com.anythink.core.common.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfoHelper {
    private static final DeviceInfoHelper INSTANCE = new DeviceInfoHelper();
    private final Map<String, String> info = new ConcurrentHashMap<>();

    public static DeviceInfoHelper getInstance() { return INSTANCE; }
    public boolean needsBasicInfoUpdate(Context c) { return !info.containsKey("model"); }
    public boolean needsExtraInfoUpdate(Context c) { return !info.containsKey("screen"); }

    public void updateBasicInfo(Context c) {
        info.put("brand", Build.BRAND);
        info.put("os", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
    }

    public void updateExtraInfo(Context c) {
        info.put("language", Locale.getDefault().toLanguageTag());
        android.util.DisplayMetrics dm = c.getResources().getDisplayMetrics();
        info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
    }

    public String get(String key) { return info.get(key); }
}
