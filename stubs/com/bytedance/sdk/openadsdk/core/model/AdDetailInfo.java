// Stand-in for CSJ (Pangle) AdDetailInfo: an ad's detail (deeplink) info.
package com.bytedance.sdk.openadsdk.core.model;

public class AdDetailInfo {
    private final String deeplinkUrl;

    public AdDetailInfo(String deeplinkUrl) { this.deeplinkUrl = deeplinkUrl; }
    public String getDeeplinkUrl() { return deeplinkUrl; }
}
