// Stand-in for CSJ (Pangle) SplashAdSlot: the slot a splash ad is loaded for.
package com.bytedance.sdk.openadsdk.adapter.splash.load;

public class SplashAdSlot {
    private final String sourceId;

    public SplashAdSlot(String sourceId) { this.sourceId = sourceId; }
    public String getSourceId() { return sourceId; }
}
