// Stand-in base for Baidu ad objects: request id, price level (fen), bidding notices answered through BiddingListener.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.LinkedHashMap;

import standin.Ads;

public abstract class BdAd {
    final String posId;
    boolean loaded, shown;
    private String requestId;
    public String bidResult;
    BdAd(String posId) { this.posId = posId; }

    /** Loads: runs ok once the ad is made, or fail when the placement has no fill. */
    void load(Runnable ok, Runnable fail) {
        Ads.post(() -> {
            if (!Ads.fills(posId)) { fail.run(); return; }
            requestId = Ads.requestId(posId);
            loaded = true;
            shown = false;
            ok.run();
        });
    }

    public boolean isReady() { return loaded && !shown; }
    public Object getAdDataForKey(String key) { return "request_id".equals(key) ? requestId : null; }
    public String getECPMLevel() { return loaded ? String.valueOf(Ads.price(posId)) : ""; }
    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener l) { notice("win", info, l); }
    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener l) { notice("loss", info, l); }

    private void notice(String result, LinkedHashMap<String, Object> info, BiddingListener l) {
        bidResult = result + ":" + info;
        HashMap<String, Object> map = new HashMap<>(info);
        if (l != null) Ads.post(() -> l.onBiddingResult(true, result, map));
    }
}
