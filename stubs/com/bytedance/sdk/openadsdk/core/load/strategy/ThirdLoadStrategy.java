// Stand-in for CSJ (Pangle) ThirdLoadStrategy: the third way of loading an ad type.
package com.bytedance.sdk.openadsdk.core.load.strategy;

public class ThirdLoadStrategy extends LoadStrategy {
    public ThirdLoadStrategy(int adType) { super(adType, "third"); }
}
