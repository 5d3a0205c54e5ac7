// Stand-in for Taku (AnyThink) basead FeatureConfig: whether device-info collection is on.
package com.anythink.basead.config;

public class FeatureConfig {
    private static final FeatureConfig INSTANCE = new FeatureConfig();
    private volatile boolean enabled = true;

    public static FeatureConfig getInstance() { return INSTANCE; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
