// Stand-in for the Tanx SDK's splash ad: slot, bid, request id, where it came from (0 cache, 1 real-time) and scene.
package com.alimm.tanx.core.ad.ad.splash;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.request.TanxAdSlot;

public class TanxSplashAd implements ITanxAd {
    public final TanxAdSlot adSlot;
    public final BidInfo bidInfo;
    public final String requestId, scene;
    public final int fromType;

    public TanxSplashAd(TanxAdSlot adSlot, BidInfo bidInfo, String requestId, int fromType, String scene) {
        this.adSlot = adSlot;
        this.bidInfo = bidInfo;
        this.requestId = requestId;
        this.fromType = fromType;
        this.scene = scene;
    }

    @Override public String getRequestId() { return requestId; }
    @Override public BidInfo getBidInfo() { return bidInfo; }
}
