// Stand-in for CSJ (Pangle) AdTypeSettings: per ad type (7 reward, 8 full screen) the configured load type.
package com.bytedance.sdk.openadsdk.core.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdTypeSettings {
    private static final Map<Integer, Setting> SETTINGS = new ConcurrentHashMap<>();

    public static class Setting {
        private final boolean enabled;
        private final int type;

        public Setting(boolean enabled, int type) {
            this.enabled = enabled;
            this.type = type;
        }

        public boolean isEnabled() { return enabled; }
        public int getType() { return type; }
    }

    public static Setting get(int adType) {
        Setting s = SETTINGS.get(adType);
        return s != null ? s : new Setting(false, -1);
    }

    public static void put(int adType, Setting setting) { SETTINGS.put(adType, setting); }
}
