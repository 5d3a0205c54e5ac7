// Stand-in base for Kuaishou ad objects: price (fen), llsid, bidding notices.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.Map;

import standin.Ads;

public abstract class KsAd {
    private static long llsid = System.currentTimeMillis();
    final String posId;
    private final int ecpm;
    private final Map<String, Object> extra = new HashMap<>();
    boolean shown;
    public String bidResult;

    KsAd(KsScene scene) {
        posId = String.valueOf(scene.posId);
        ecpm = Ads.price(posId);
        extra.put("llsid", ++llsid);
    }

    public boolean isAdEnable() { return !shown; }
    public Map<String, Object> getMediaExtraInfo() { return extra; }
    public int getECPM() { return ecpm; }
    public void setBidEcpm(int bidEcpm) { bidResult = "win:" + bidEcpm; }

    public void reportAdExposureFailed(int type, AdExposureFailedReason r) {
        bidResult = "loss:" + r.winEcpm + ":" + type + ":" + r.adnName + ":" + r.adnType;
    }
}
