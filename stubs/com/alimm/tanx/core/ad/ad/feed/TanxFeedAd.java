// Stand-in for the Tanx SDK's feed ad: its request, bid and interaction listener.
package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.ad.bean.BidInfo;

public class TanxFeedAd implements ITanxFeedAd {
    private final String requestId;
    private final BidInfo bidInfo;
    public ITanxFeedInteractionListener feedInteractionListener;

    public TanxFeedAd(String requestId, BidInfo bidInfo) {
        this.requestId = requestId;
        this.bidInfo = bidInfo;
    }

    @Override public String getRequestId() { return requestId; }
    @Override public BidInfo getBidInfo() { return bidInfo; }
}
