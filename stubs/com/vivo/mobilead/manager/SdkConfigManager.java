// Stand-in for Vivo's SdkConfigManager: the SDK's switches (the small-window feature, off until set).
package com.vivo.mobilead.manager;

public class SdkConfigManager {
    private static final SdkConfigManager INSTANCE = new SdkConfigManager();
    private volatile boolean smallEnabled;

    public static SdkConfigManager getInstance() { return INSTANCE; }
    public boolean isSmallEnabled() { return smallEnabled; }
    public void setSmallEnabled(boolean enabled) { smallEnabled = enabled; }
}
