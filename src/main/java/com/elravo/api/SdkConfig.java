package com.elravo.api;

/** The shell's start-up settings as the core reads them (from NoahSdkConfig). */
public class SdkConfig {

    private final NoahSdkConfig config;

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
}
