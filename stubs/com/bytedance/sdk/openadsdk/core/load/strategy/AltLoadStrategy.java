// Stand-in for CSJ (Pangle) AltLoadStrategy: the alt way of loading an ad type.
package com.bytedance.sdk.openadsdk.core.load.strategy;

public class AltLoadStrategy extends LoadStrategy {
    public AltLoadStrategy(int adType) { super(adType, "alt"); }
}
