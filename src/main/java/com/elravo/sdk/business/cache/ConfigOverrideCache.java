package com.elravo.sdk.business.cache;

/** Values of the real-time config that override the stored server config. */
public class ConfigOverrideCache {
    private static final ConfigOverrideCache INSTANCE = new ConfigOverrideCache();

    public static ConfigOverrideCache getInstance() {
        return INSTANCE;
    }

    public String getExtendedResources() {
        return RealTimeConfig.getInstance().getExtendedResources();
    }
}
