// Stand-in for CSJ (Pangle) AdResult: the ads a native load returned.
package com.bytedance.sdk.openadsdk.core.model;

import java.util.List;

public class AdResult {
    private final List<AdInfo> adList;

    public AdResult(List<AdInfo> adList) { this.adList = adList; }
    public List<AdInfo> getAdList() { return adList; }
}
