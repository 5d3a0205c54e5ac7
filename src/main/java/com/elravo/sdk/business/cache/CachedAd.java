/*
 * Wraps one cached ad object of any type with its identifiers, price, priority, threshold, timing
 * and recycler, and is created only through the nested Builder. The constructor links the ad to a
 * cache entry from AdCacheManager3. Rank, cache type, session id, preload flag and cache time are
 * read from that entry, with fallbacks when no entry is linked. Expiry is either given directly or
 * derived from the entry's creation time. Equality depends only on the ad and the cache key.
 */
package com.elravo.sdk.business.cache;

import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.fetchad.ssp.PricedItem;

import java.util.Objects;

public class CachedAd<T> implements PricedItem {

    private final T ad;

    private final int adnId;

    private final int count;

    private final String adId;

    /**
     * 流量 key
     */
    private final String slotKey;

    /**
     * 缓存 key
     */
    private final String cacheKey;

    /**
     * 广告回收
     */
    private final Recycler recycler;

    /**
     * 价格
     */
    private final double price;

    /**
     * 优先级
     */
    private final double priority;

    /**
     * 阈值
     */
    private final double threshold;

    /**
     * 缓存条目信息
     */
    private final CacheEntry info;

    /**
     * 过期时间
     */
    private long expireTime;

    /**
     * traceId
     */
    private String traceId;

    /**
     * 位置信息
     */
    private int position;

    /**
     * 加载时间
     */
    private long loadTime;

    private final int cacheMode;
    private final String appKey;

    public String getCacheKey() {
        return cacheKey;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getPosition() {
        return position;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isExpired() {
        // An expireTime left at 0 is already in the past, so such an ad always reports expired.
        return expireTime <= System.currentTimeMillis();
    }

    public boolean isAboveThreshold() {
        // Threshold defaults to -1 in the Builder, so when it is unset every non-negative price
        // counts as above it.
        return price >= threshold;
    }

    public T getAd() {
        return ad;
    }

    public int getAdnId() {
        return adnId;
    }

    public String getAdnIdString() {
        return String.valueOf(adnId);
    }

    public int getRank() {
        // Returns the entry's adType, or -1 when no entry is linked.
        return info != null ? info.adType : -1;
    }

    public int getCacheType() {
        // Falls back to 1 when no entry is linked.
        return info != null ? info.getAdTypeIndex() : 1;
    }

    public String getSessionId() {
        return info != null ? info.sessionId : "";
    }

    public void recycle(final boolean isRecycle) {
        // Recycling runs on a posted task and does nothing if either the recycler or the ad is
        // null.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (recycler != null && ad != null) {
                    recycler.recyle(ad, isRecycle);
                }
            }
        });
    }

    public void setRank(int rank) {
        // Stores the rank as the entry's state; this is a no-op without an entry.
        if (info != null) {
            info.setState(rank);
        }
    }

    public long getLoadTime() {
        return loadTime;
    }

    public int getCount() {
        return count;
    }

    @Override
    public double getPrice() {
        return price;
    }

    public boolean isPreloaded() {
        return info != null && info.used;
    }

    public String getStatusTag() {
        // The checks run in order, so the threshold wins: an ad with price 5 and threshold 3
        // returns "4" even if it is expired or preloaded.
        if (isAboveThreshold()) {
            return "4";
        }
        if (isExpired()) {
            return "3";
        }
        if (isPreloaded()) {
            return "5";
        }
        return "2";
    }

    @Override
    public double getPriority() {
        return priority;
    }

    public long getCacheTime() {
        if (info != null) {
            return info.createTime;
        }
        return -1;
    }

    public String getAdId() {
        return adId;
    }

    public String getAppKey() {
        return appKey;
    }

    private CachedAd(Builder<T> builder) {
        this.ad = builder.ad;
        this.cacheKey = builder.cacheKey;
        this.adId = builder.adId;
        this.adnId = builder.adnId;
        this.price = builder.price;
        this.count = builder.count;
        this.appKey = builder.appKey;
        this.slotKey = builder.slotKey;
        this.priority = builder.priority;
        this.threshold = builder.threshold;
        this.recycler = builder.recycler;
        this.traceId = builder.traceId;
        this.position = builder.position;
        this.loadTime = builder.loadTime;
        this.cacheMode = builder.cacheMode;

        // The entry is shared through getOrCreateEntry, keyed by the ad, cache type, session id
        // and cache mode, and may be null, which is why every reader checks it.
        this.info = AdCacheManager3.getOrCreateEntry(ad, builder.cacheType, builder.sessionId, builder.cacheMode);
        // Example: builder expireTime 0, entry createTime 1000, builder createTime 5000 and
        // loadTime 2000 give 1000 + 5000 - 2000 = 4000. If neither branch applies, expireTime
        // stays 0.
        if (builder.expireTime > 0 ) {
            this.expireTime = builder.expireTime;
        } else if (info != null && info.createTime > 0) {
            this.expireTime = info.createTime + builder.createTime - builder.loadTime;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Price, slot and timing are ignored, so two wrappers with the same ad and cache key are
        // equal.
        if (o == null || getClass() != o.getClass()) return false;
        CachedAd cachedAd = (CachedAd) o;
        return Objects.equals(ad, cachedAd.ad)
                && Objects.equals(cacheKey, cachedAd.cacheKey);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(ad, cacheKey);
    }

    /**
     * Defaults when a setter is not called: count 1, threshold -1, position -1, createTime -1,
     * expireTime 0, loadTime 0. build does no validation.
     */
    public static final class Builder<T> {

        private T ad;

        private int adnId;

        private int count = 1;

        private String adId;

        private String slotKey;

        private String appKey;

        private String cacheKey;

        private Recycler recycler;

        private double price;

        private double priority;

        private double threshold = -1;

        private int cacheType;

        private String traceId;

        private String sessionId;

        private int position = -1;

        private long createTime = -1;

        private long expireTime;

        private long loadTime = 0;

        private int cacheMode = 0;

        public Builder<T> setSlotKey(String slotKey) {
            this.slotKey = slotKey;
            return this;
        }

        public Builder<T> setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        /**
         * A positive value is used as the absolute expiry; 0 or a negative value makes the
         * constructor derive expiry from the cache entry.
         */
        public Builder<T> setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder<T> setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder<T> setLoadTime(long loadTime) {
            this.loadTime = loadTime;
            return this;
        }

        public Builder<T> setAd(T ad) {
            this.ad = ad;
            return this;
        }

        public Builder<T> setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder<T> setAdnId(int adnId) {
            this.adnId = adnId;
            return this;
        }

        public Builder<T> setRecycler(Recycler recycler) {
            this.recycler = recycler;
            return this;
        }

        public Builder<T> setPrice(double price) {
            this.price = price;
            return this;
        }

        public Builder<T> setThreshold(double threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder<T> setPriority(double priority) {
            this.priority = priority;
            return this;
        }

        public Builder<T> setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder<T> setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Builder<T> setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder<T> setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder<T> setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder<T> setCacheType(int cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public Builder<T> setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public CachedAd<T> build() {
            return new CachedAd<T>(this);
        }
    }
}
