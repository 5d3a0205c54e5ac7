/*
 * Bid settings for one ad slot: ad id, position id, ad type, an ecpm window and lowReq, which
 * defaults to 1. The fields are boxed Integers, so an unset ad id or type reads as null rather
 * than 0.
 */
package com.meltezo.base.sdk.ad.config;

public class BidConfigObj {

    private Integer adId;
    private String posId;
    /**
     * Defaults make the window 0 to 3000; only the start has a setter in this class.
     */
    private Integer startEcpm = 0;
    private Integer endEcpm = 3000;
    private Integer lowReq = 1;
    private Integer adType;


    public Integer getLowReq() {
        return lowReq;
    }

    public String getPosId() {
        return posId;
    }

    public Integer getAdId() {
        return adId;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public Integer getStartEcpm() {
        return startEcpm;
    }

    public void setStartEcpm(Integer startEcpm) {
        this.startEcpm = startEcpm;
    }

    public Integer getEndEcpm() {
        return endEcpm;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }
}
