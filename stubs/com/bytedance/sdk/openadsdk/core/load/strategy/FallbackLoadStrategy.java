// Stand-in for CSJ (Pangle) FallbackLoadStrategy: the fallback way of loading an ad type.
package com.bytedance.sdk.openadsdk.core.load.strategy;

public class FallbackLoadStrategy extends LoadStrategy {
    public FallbackLoadStrategy(int adType) { super(adType, "fallback"); }
}
