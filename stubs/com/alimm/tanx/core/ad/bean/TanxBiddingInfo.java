// Stand-in for the Tanx SDK bidding info of an ad: its price in fen.
package com.alimm.tanx.core.ad.bean;

public class TanxBiddingInfo {
    private final long adPrice;

    public TanxBiddingInfo(long adPrice) { this.adPrice = adPrice; }
    public long getAdPrice() { return adPrice; }
}
