/*
 * Picks which ad cache serves a slot. Three shared caches live in static fields. getCacheService
 * returns the union cache when the slot's merge_cache_enable config is 1; otherwise it returns the
 * reuse cache for cache type 1 and the insurance cache for any other type. getCacheForSlot returns
 * either the union cache or a per-slot SlotAdCache created on first use. The merge flag and the
 * cache type are looked up once per slot and memoized, so later server config changes never reach
 * a slot already seen.
 */
package com.elravo.sdk.business.cache;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AdCacheRegistry {
    /**
     * Per-slot caches created by getCacheForSlot; changeMaxSize does not resize these.
     */
    private static final Map<String, AdCacheService> slotCacheMap = new ConcurrentHashMap<>();
    private static final AdCacheService insuranceCache = new InsuranceAdCache<>(1);
    private static final AdCacheService reuseCache = new ExloadCache<>(1);
    private static final AdCacheService unionCache = new UnionCacheDecorator<>(3);
    private static final Map<String, Integer> cacheTypeMap = new HashMap<>();
    /**
     * Plain HashMaps; every read and write of them happens inside a synchronized static method.
     */
    private static final Map<String, Boolean> mergeEnabledMap = new HashMap<>();

    public static synchronized AdCacheService getCacheService(String slotKey) {
        Boolean mergeEnabled = mergeEnabledMap.get(slotKey);
        if (mergeEnabled == null) {
            mergeEnabled = isMergeCacheEnabled(slotKey);
            mergeEnabledMap.put(slotKey, mergeEnabled);
        }

        // 是否合并广告位缓存货架
        if (mergeEnabled) {
            // A merged slot returns before its cache type is resolved, so cacheTypeMap gets no
            // entry for it.
            AdCacheService isMergeCacheSlot = unionCache;
            RunLog.d("ad_cache", "get service for insurance, slotKey = " + slotKey + " ,use union service");
            return isMergeCacheSlot;
        }

        Integer type = cacheTypeMap.get(slotKey);
        if (type == null) {
            type = CacheTypeResolver.getCacheType(slotKey);
            cacheTypeMap.put(slotKey, type);
        }

        RunLog.d("ad_cache", "get service for insurance, slotKey = " + slotKey + " ,type: " + type);
        if (type == 1) {
            // 返回缓循货架
            return reuseCache;
        } else {
            return insuranceCache;
        }
    }

    /**
     * Scales the limits of the three shared caches only; per-slot SlotAdCache instances keep their
     * limits.
     */
    public static void changeMaxSize(float multiple) {
        insuranceCache.changeMaxSize(multiple);
        reuseCache.changeMaxSize(multiple);
        unionCache.changeMaxSize(multiple);
    }

    /**
     * The insurance cache's stats object is the base, and the reuse cache's stats are merged into
     * it.
     */
    public static String getCacheStatsJson() {
        JSONObject json = insuranceCache.getCacheStats();
        WaStatsHelper.mergeJson(json, reuseCache.getCacheStats());
        return json.toString();
    }

    public static synchronized <T> AdCacheService<T> getCacheForRequest(AdRequestTask task) {
        String slotKey = task.getSlotKey();
        return getCacheForSlot(slotKey);
    }

    public static synchronized <T> AdCacheService<T> getCacheForSlot(String slotKey) {
        Boolean mergeEnabled = mergeEnabledMap.get(slotKey);
        if (mergeEnabled == null) {
            mergeEnabled = isMergeCacheEnabled(slotKey);
            mergeEnabledMap.put(slotKey, mergeEnabled);
        }

        if (mergeEnabled) {
            return unionCache;
        }

        // The get-then-put pair relies on this method being synchronized; the ConcurrentHashMap
        // alone would let two callers each create a cache for the same slot.
        AdCacheService cacheService = slotCacheMap.get(slotKey);
        if (cacheService == null) {
            cacheService = new SlotAdCache(2);
            slotCacheMap.put(slotKey, cacheService);
        }

        return cacheService;
    }

    /**
     * Reads server config on every call with a default of 0, so a slot without the key is not
     * merged.
     */
    public static boolean isMergeCacheEnabled(String slotKey) {
        return SdkConfigContext.getAdContext().getServerConfig().getSlotInt(slotKey, "merge_cache_enable", 0) == 1;
    }
}
