// Stand-in for CSJ (Pangle) AdResponse: the ads one load returned.
package com.bytedance.sdk.openadsdk.core.model;

import java.util.List;

public class AdResponse {
    private final List<AdModel> ads;

    public AdResponse(List<AdModel> ads) { this.ads = ads; }
    public List<AdModel> getAds() { return ads; }
}
