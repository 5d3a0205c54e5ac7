// Stand-in for CSJ (Pangle) VideoLoadStrategy: the video way of loading an ad type.
package com.bytedance.sdk.openadsdk.core.load.strategy;

public class VideoLoadStrategy extends LoadStrategy {
    public VideoLoadStrategy(int adType) { super(adType, "video"); }
}
