// Stand-in for Meishu MSAdConfig.
package com.meishu.sdk.core;

import android.location.Location;

import java.util.HashSet;
import java.util.Set;

public class MSAdConfig {
    String appId, userId;
    boolean debug;
    int downloadConfirm;
    CustomController customController;
    final Set<Integer> disabledSensors = new HashSet<>();

    /** Privacy switches the app overrides. */
    public abstract static class CustomController {
        public String getOaid() { return null; }
        public boolean isCanUseLocation() { return false; }
        public Location getLocation() { return null; }
        public String getDevImei() { return null; }
        public boolean isCanUsePhoneState() { return false; }
        public boolean canUseNetworkState() { return false; }
        public boolean canUseMacAddress() { return false; }
        public boolean isCsjUsePhoneState() { return false; }
        public boolean isCanUseWifiState() { return false; }
        public boolean isCanUsePermissionRecordAudio() { return false; }
        public String getMacAddress() { return null; }
        public boolean canUseStoragePermission() { return false; }
        public boolean isCanUseAndroidId() { return false; }
        public String getAndroidId() { return null; }
        public boolean canReadInstalledPackages() { return false; }
    }

    public static class Builder {
        private final MSAdConfig c = new MSAdConfig();
        public Builder appId(String v) { c.appId = v; return this; }
        public Builder userId(String v) { c.userId = v; return this; }
        public Builder enableDebug(boolean v) { c.debug = v; return this; }
        public Builder downloadConfirm(int v) { c.downloadConfirm = v; return this; }
        public Builder customController(CustomController v) { c.customController = v; return this; }
        public Builder disableSensorType(int type) { c.disabledSensors.add(type); return this; }
        public MSAdConfig build() { return c; }
    }
}
