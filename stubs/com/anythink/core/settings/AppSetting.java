// Stand-in for Taku (AnyThink) AppSetting: an app's server settings, or the default ones.
package com.anythink.core.settings;

public class AppSetting {
    private final boolean defaultSetting;
    private final int webViewCheckSwitch;

    public AppSetting(boolean defaultSetting, int webViewCheckSwitch) {
        this.defaultSetting = defaultSetting;
        this.webViewCheckSwitch = webViewCheckSwitch;
    }

    public boolean isDefaultSetting() { return defaultSetting; }
    public int getWebViewCheckSwitch() { return webViewCheckSwitch; }
}
