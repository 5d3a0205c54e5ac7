/*
 * Holds one channel's bid feedback under short JSON keys and exposes its priority and bid through
 * PricedItem, so it can be ranked alongside cached ads.
 */
package com.elravo.sdk.business.bidding;

import com.alibaba.fastjson.annotation.JSONField;
import com.elravo.sdk.business.fetchad.ssp.PricedItem;

import java.util.Objects;

public class FeedbackBidInfo implements PricedItem {

    /**
     * 渠道号
     */
    @JSONField(name = "i")
    public String adnId;

    /**
     * 优先级
     */
    @JSONField(name = "p")
    public double priority;

    /**
     * bid 竞价
     */
    @JSONField(name = "b")
    public long bid;

    /**
     * 素材来源
     */
    @JSONField(name = "s")
    public int source;

    /**
     * 广告主
     */
    @JSONField(name = "a")
    public String advertiser;

    /**
     * 广告主来源
     */
    @JSONField(name = "af")
    public int advertiserFrom;

    /**
     * 缓存类型
     */
    @JSONField(name = "ct")
    public int cacheType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FeedbackBidInfo info = (FeedbackBidInfo) o;
        // Equality uses priority, bid, source, adnId and advertiser only, so two records that
        // differ only in advertiserFrom or cacheType count as duplicates in sets and list lookups.
        return Double.compare(info.priority, priority) == 0
                && bid == info.bid
                && source == info.source
                && Objects.equals(adnId, info.adnId)
                && Objects.equals(advertiser, info.advertiser);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps hash-based collections
        // consistent.
        return Objects.hash(adnId, priority, bid, source, advertiser);
    }

    @JSONField(serialize = false)
    @Override
    public double getPriority() {
        return priority;
    }

    @JSONField(serialize = false)
    @Override
    public double getPrice() {
        // The long bid is widened to double, which is exact only up to 2^53.
        return bid;
    }
}
