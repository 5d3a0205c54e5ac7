/*
 * One ad slot in a configured eCPM tier: network type code, ad id, eCPM, position id and timeout.
 * AdCachePointer turns adType into a string to match it against requested types.
 */
package com.meltezo.adv2.model.cache;

/**
 * <p>
 * 广告配置缓存
 */
public class AdCfVo {
    private int adType;
    private Integer adId;

    private Float ecpm;

    private String posId;

    private int timeout;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public Integer getAdId() {
        return adId;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public Float getEcpm() {
        return ecpm;
    }

    public void setEcpm(Float ecpm) {
        this.ecpm = ecpm;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
