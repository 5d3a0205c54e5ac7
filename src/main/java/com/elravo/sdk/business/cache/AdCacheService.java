/*
 * Defines the ad cache shelf that the registry hands out for each slot. Implementations hold
 * cached ads and return them as raw adapters, as typed items or as CachedAd wrappers, selected by
 * slot, placement or network. The three default methods add no logic of their own: addCachedAds,
 * pollCachedAds and pollAds forward to filterCachedAds, peekCachedAds and getCachedItems
 * respectively.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

import org.json.JSONObject;

/**
 * 广告缓存货架.
 */
public interface AdCacheService<T> {
    int getCachedAdCount(AdRequestTask task, String key, int count);

    List<AdAdapter> getCachedAds(AdRequestTask task, Integer num);

    List<T> getCachedItems(AdRequestTask task, String key, Integer num);

    List<CachedAd<T>> fetchCachedAds(String slotKey, int sourceType, List<String> ids);

    List<CachedAd<T>> fetchCachedAdsByLimit(String key, Integer num, List<String> ids);

    List<CachedAd<T>> fetchCachedAdsByPlacement(String slotKey, String pid, Integer num);

    void cacheAds(List<AdAdapter> adapters, int cacheType);

    boolean acceptRecycledAd(AdRequestTask task, CachedAd<T> cachedAd);

    boolean isMergeCacheSlot(String mergeSlotKey);

    CachedAd<T> pollCachedAd(AdRequestTask task, String sspId);

    List<CachedAd<T>> filterCachedAds(AdRequestTask task, List<CachedAd<T>> list);

    List<CachedAd<T>> peekCachedAds(AdRequestTask task, String sspId);

    void changeMaxSize(float size);

    JSONObject getCacheStats();

    /**
     * Forwards the list to filterCachedAds and discards the returned list.
     */
    default void addCachedAds(AdRequestTask task, List<CachedAd<T>> list) {
        filterCachedAds(task, list);
    }

    default List<CachedAd<T>> pollCachedAds(AdRequestTask task, String key) {
        return peekCachedAds(task, key);
    }

    default List<T> pollAds(AdRequestTask task, String key, int num) {
        return getCachedItems(task, key, num);
    }
}
