// Stand-in for CSJ (Pangle) SplashAdHelper: reads and sets a splash ad's media type and related info.
package com.bytedance.sdk.openadsdk.core.model;

public class SplashAdHelper {
    public static int getMediaType(AdInfo ad) { return ad.getMediaType(); }
    public static void setMediaType(AdInfo ad, int type) { ad.setMediaType(type); }
    public static AdDetailInfo getDetailInfo(AdInfo ad) { return ad.getDetailInfo(); }
    public static VideoZoomInfo getVideoZoomInfo(AdInfo ad) { return ad.getVideoZoomInfo(); }
}
