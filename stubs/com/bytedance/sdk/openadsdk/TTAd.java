// Stand-in base for CSJ ad objects: media extra info (request_id, tag_id, price in fen), bidding notices.
package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

import standin.Ads;

public abstract class TTAd {
    final AdSlot slot;
    private final Map<String, Object> extra = new HashMap<>();
    TTAppDownloadListener downloadListener;
    boolean shown;
    public String bidResult;

    TTAd(AdSlot slot) {
        this.slot = slot;
        extra.put("request_id", Ads.requestId(slot.codeId));
        extra.put("tag_id", slot.codeId);
        extra.put("price", Ads.price(slot.codeId));
    }

    public Map<String, Object> getMediaExtraInfo() { return extra; }
    public void setDownloadListener(TTAppDownloadListener l) { downloadListener = l; }
    public void win(Double price) { bidResult = "win:" + price; }
    public void loss(Double price, String reason, String winBidder) { bidResult = "loss:" + price + ":" + reason + ":" + winBidder; }
}
