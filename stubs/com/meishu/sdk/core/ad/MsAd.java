// Stand-in base for Meishu ad objects: data made for the slot, bidding notices.
package com.meishu.sdk.core.ad;

import java.util.Map;

import standin.Ads;

public abstract class MsAd implements IAd {
    protected final MsAdSlot slot;
    private final AdData data;
    protected boolean shown;
    public String bidResult;

    protected MsAd(MsAdSlot slot) {
        this.slot = slot;
        data = new AdData(Ads.requestId(slot.getPid()), String.valueOf(Ads.price(slot.getPid())));
    }

    public AdData getData() { return data; }
    public void sendWinNotification(Map<String, Object> info) { bidResult = "win:" + info; }
    public void sendLossNotification(Map<String, Object> info) { bidResult = "loss:" + info; }
}
