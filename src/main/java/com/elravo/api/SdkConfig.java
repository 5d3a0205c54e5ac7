package com.elravo.api;

import android.text.TextUtils;

import com.elravo.sdk.business.cache.RealTimeConfig;
import com.elravo.sdk.business.config.server.ServerConfigStore;

/** The shell's start-up settings as the core reads them (from NoahSdkConfig). */
public class SdkConfig {

    private final NoahSdkConfig config;
    private ServerConfigStore serverConfig;

    public SdkConfig(NoahSdkConfig config) {
        this.config = config;
    }

    public String getAppKey() {
        return config.getAppKey();
    }

    public NoahSdkConfig.NoahOuterSettings getOuterSettings() {
        return config.getOuterSettings();
    }

    public String getOaid() {
        NoahSdkConfig.NoahOuterSettings settings = getOuterSettings();
        return settings == null || settings.getOAID() == null ? "" : settings.getOAID();
    }

    public String getOaid2() {
        NoahSdkConfig.NoahOuterSettings settings = getOuterSettings();
        return settings == null || settings.getOAID2() == null ? "" : settings.getOAID2();
    }

    public String getUserId() {
        return "";
    }

    public String getUtdid() {
        return "";
    }

    public String getSn() {
        return "";
    }

    /** Comma-separated adn ids the host blocks. */
    public String getBlockAdnList() {
        return "";
    }

    public boolean useLocation() {
        return false;
    }

    public void setServerConfig(ServerConfigStore serverConfig) {
        this.serverConfig = serverConfig;
    }

    public int getIntConfig(String slotKey, String key, int def) {
        return serverConfig == null ? def : serverConfig.getConfigIntOr(slotKey, key, def);
    }

    public int getIntValue(String slotKey, String key, int def) {
        return getIntConfig(slotKey, key, def);
    }

    public int getSlotConfigInt(String slotKey, String key, int def) {
        return getIntConfig(slotKey, key, def);
    }

    public int getSlotIntValue(String slotKey, String key, int def) {
        return getIntConfig(slotKey, key, def);
    }

    public int getAdnIntConfig(String slotKey, int adnId, String key, int def) {
        return serverConfig == null ? def : serverConfig.getConfigIntBySlot(slotKey, adnId, key, def);
    }

    public long getLongConfig(String slotKey, String key, long def) {
        return serverConfig == null ? def : serverConfig.getConfigLong(slotKey, key, def);
    }

    public long getLongValue(String slotKey, int adnId, String key, long def) {
        return serverConfig == null ? def : serverConfig.getConfigLongBySlot(slotKey, adnId, key, def);
    }

    public String getStringConfig(String slotKey, String key, String def) {
        return serverConfig == null ? def : serverConfig.getStringWithDefault(slotKey, key, def);
    }

    /** The slot's real-time sdk_configs value, else the stored config. */
    public String getRealTimeStringConfig(String slotKey, String key, String def) {
        String v = RealTimeConfig.getInstance().getSlotSdkConfig(slotKey, key);
        return TextUtils.isEmpty(v) ? getStringConfig(slotKey, key, def) : v;
    }

    public int getRealTimeIntConfig(String slotKey, String key, int def) {
        String v = RealTimeConfig.getInstance().getSlotSdkConfig(slotKey, key);
        try {
            return TextUtils.isEmpty(v) ? getIntConfig(slotKey, key, def) : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long getRealTimeLongConfig(String slotKey, String key, long def) {
        String v = RealTimeConfig.getInstance().getSlotSdkConfig(slotKey, key);
        try {
            return TextUtils.isEmpty(v) ? getLongConfig(slotKey, key, def) : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
