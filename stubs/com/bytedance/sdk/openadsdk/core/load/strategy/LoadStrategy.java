// Stand-in for CSJ (Pangle) LoadStrategy: how ads of one type (7 reward, 8 full screen) are loaded.
package com.bytedance.sdk.openadsdk.core.load.strategy;

public abstract class LoadStrategy {
    private final int adType;
    private final String name;

    protected LoadStrategy(int adType, String name) {
        this.adType = adType;
        this.name = name;
    }

    public int getAdType() { return adType; }
    public String getName() { return name; }
}
