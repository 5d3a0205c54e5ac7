// Stand-in for Taku (AnyThink) SettingManager: app settings by app id, the default ones until set.
package com.anythink.core.settings;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();
    private static final AppSetting DEFAULT = new AppSetting(true, 0);
    private final Map<String, AppSetting> settings = new ConcurrentHashMap<>();

    public static SettingManager getInstance(Context c) { return INSTANCE; }

    public AppSetting getAppSetting(String appId) {
        AppSetting s = appId == null ? null : settings.get(appId);
        return s != null ? s : DEFAULT;
    }

    public void setAppSetting(String appId, AppSetting setting) { settings.put(appId, setting); }
}
