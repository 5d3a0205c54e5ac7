/*
 * Keeps ready ad adapters in a map keyed by slot and hands them out as a fallback. cacheAds groups
 * incoming adapters by slot and admits each one whose checkAdStatus is "2"; it then sorts the
 * slot's list and trims it to getMaxSize. getCachedAds removes and returns the adapters that pass
 * the network filter, while the fetch methods only read. Adapters dropped for expiry or for the
 * size limit are destroyed on a background thread and reported through CacheStatsReporter;
 * rejected adapters are only destroyed. Every access to mCache runs under the instance lock.
 */
package com.elravo.sdk.business.cache;

import android.app.Activity;
import android.text.TextUtils;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.SdkAdFilterHelper;
import com.elravo.sdk.business.fetchad.ssp.SspFetchAdExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 保险货架.
 */
public class InsuranceAdCache<T> extends BaseAdCache<T> {
    // Map<slotKey, List<AdAdapter>>
    private final Map<String, List<AdAdapter>> mCache = new HashMap<>();

    public InsuranceAdCache(int hardMode) {
        super(hardMode);
    }

    @Override
    public synchronized List<AdAdapter> getCachedAds(AdRequestTask task, Integer num) {
        // A non-positive limit returns an empty list at once; a null limit means no limit.
        if (num != null && num <= 0) {
            return Collections.emptyList();
        }
        // Expired or unusable adapters are purged first, so none of them is handed out.
        removeExpired(1);
        List<AdAdapter> cache = mCache.get(task.getSlotKey());

        // 获取缓存的广告内容，获取后，移除缓存中的内容
        if (cache == null || cache.isEmpty()) {
            return new ArrayList<>();
        }
        List<AdAdapter> list = new ArrayList<>();
        Iterator<AdAdapter> it = cache.iterator();
        while (it.hasNext()) {
            AdAdapter adapter = it.next();
            // Adapters blocked by the network filter for this task stay cached for other requests.
            // Adapters that pass are removed even if already in the list, so a duplicate entry is
            // dropped rather than returned twice.
            if (!SdkAdFilterHelper.isAdnFiltered(task, adapter)) {
                it.remove();
                if (!list.contains(adapter)) {
                    list.add(adapter);
                    RunLog.d("Noah-Insurance", "get ad from exload cache, slotKey = " + task.getSlotKey() + " ,adnId: " + adapter.getAdnInfo().getAdnId() + " ,adid: " + adapter.getAdnProduct().getAssetId() + " ,is from reuse: " + adapter.getAdnProduct().isFromReuse() + " ,title: " + adapter.getAdnProduct().getTitle() + " ,desc: " + adapter.getAdnProduct().getDescription());
                }
            }
            // The limit is checked after every element: with num 2 and three passing adapters, the
            // third one stays cached.
            if (num != null && list.size() >= num) {
                return list;
            }
        }
        return list;
    }

    @Override
    public synchronized void cacheAds(List<AdAdapter> adapters, int cacheType) {
        if (CollectionUtils.isEmpty(adapters)) {
            return;
        }
        // Purging before insertion keeps expired entries from counting against the size limit
        // applied below.
        removeExpired(2);
        Map<String, List<AdAdapter>> adapterMap = AdCacheManager3.groupAdaptersBySlot(adapters);
        for (Map.Entry<String, List<AdAdapter>> listEntry : adapterMap.entrySet()) {
            String mergeSlotKey = listEntry.getKey();
            List<AdAdapter> cache = mCache.get(mergeSlotKey);
            if (cache == null) {
                cache = new ArrayList<>();
                mCache.put(mergeSlotKey, cache);
            }
            for (AdAdapter adapter : listEntry.getValue()) {
                String status;
                // An adapter already on the shelf gets status "2" without a fresh check, and no
                // cache entry is created for it.
                if (cache.contains(adapter)) {
                    // 广告已经缓存过了
                    status = "2";
                } else {
                    // check ad 并获取广告状态
                    status = checkAdStatus(adapter);
                    // The entry is fetched or created before the status is checked, but it is
                    // marked state 1 and attached to the product only when the ad is admitted.
                    CacheEntry entry = AdCacheManager3.getOrCreateEntry(adapter.getAdTask(), cacheType, adapter.getSessionId(), 0);
                    if ("2".equals(status)) {
                        // insurance cache
                        RunLog.i("Noah-Insurance", "cacheAd: slotKey = " + mergeSlotKey + " adnId = " + adapter.getAdnInfo().getAdnId() + " pid = " + adapter.getAdnInfo().getPlacementId() + " code = " + adapter.hashCode() + " price = " + adapter.getPrice());

                        cache.add(adapter);
                        adapter.markCached();
                        if (entry != null) {
                            entry.setState(1);
                            // 缓存成功后，将缓存条目写入广告信息
                            adapter.getAdnProduct().put(1053, entry);
                        }
                    } else {
                        RunLog.i("Noah-Insurance", "cacheAd error: " + status + " ,slotKey = " + mergeSlotKey + " adnId = " + adapter.getAdnInfo().getAdnId() + " pid = " + adapter.getAdnInfo().getPlacementId() + " price = " + adapter.getPrice() + " code = " + adapter.hashCode() + " contains = " + cache.contains(adapter));

                        // A rejected adapter is not kept, so it is released here.
                        destroyAdAsync(adapter);
                    }
                }
                // 记录缓存状态
                adapter.getAdnProduct().put(1154, status);
            }

            // Sorting before trimming decides which adapters survive, because the loop below drops
            // from the end of the sorted list. For example, 5 ads with maxNum 3 lose the last two.
            SspFetchAdExecutor.sortAdaptersByPriority(cache);
            // 初始化限量
            int maxNum = getMaxSize(mergeSlotKey);
            List<AdAdapter> removeAdapters = new ArrayList<>();
            while (cache.size() > maxNum) {
                AdAdapter adapter = cache.remove(cache.size() - 1);
                destroyAdAsync(adapter);
                removeAdapters.add(adapter);
            }
            if (!CollectionUtils.isEmpty(removeAdapters)) {
                CacheStatsReporter.reportOversizeAds(removeAdapters, maxNum);
            }
            RunLog.i("Noah-Insurance", "cacheAd: slotKey = " + mergeSlotKey + " maxNum = " + maxNum + " cache size = " + cache.size());
        }
    }

    @Override
    public synchronized JSONObject getCacheStats() {
        JSONObject jsObj = new JSONObject();
        // Returns an empty object when nothing is cached; otherwise maps each slot key to its
        // current ad count.
        if (CollectionUtils.isEmptyMap(mCache)) {
            return jsObj;
        }
        try {
            for (Map.Entry<String, List<AdAdapter>> entry : mCache.entrySet()) {
                jsObj.put(entry.getKey(), entry.getValue().size());
            }
        } catch (Throwable th) {
            th.getStackTrace();
        }
        return jsObj;
    }

    @Override
    public synchronized void changeMaxSize(float maxSizeMultiple) {
        // super.changeMaxSize runs before getMaxSize is read below. Each slot over its limit is
        // then trimmed from the tail, the same way cacheAds trims.
        super.changeMaxSize(maxSizeMultiple);
        if (CollectionUtils.isEmptyMap(mCache)) {
            RunLog.d("Noah-Insurance", "triggerMaxSizeChange mCache is empty, do nothing");
            return;
        }
        RunLog.d("Noah-Insurance", "triggerMaxSizeChange multiple = " + maxSizeMultiple);
        for (Map.Entry<String, List<AdAdapter>> entry : mCache.entrySet()) {
            int maxNum = getMaxSize(entry.getKey());
            RunLog.d("Noah-Insurance", "triggerMaxSizeChange slotKey: " + entry.getKey() + " , maxNum: " + maxNum);
            List<AdAdapter> cache = entry.getValue();
            if (cache.size() <= maxNum) {
                RunLog.d("Noah-Insurance", "triggerMaxSizeChange slotKey: " + entry.getKey() + " , caches size is less than maxNum, do nothing");
                continue;
            }
            List<AdAdapter> logCacheAdapters = new ArrayList<>();
            while (cache.size() > maxNum) {
                AdAdapter adapter = cache.remove(cache.size() - 1);
                destroyAdAsync(adapter);
                logCacheAdapters.add(adapter);
            }
            if (!CollectionUtils.isEmpty(logCacheAdapters)) {
                CacheStatsReporter.reportOversizeAds(logCacheAdapters, maxNum);
            }
        }
    }

    @Override
    public synchronized List<CachedAd<T>> fetchCachedAdsByLimit(String slotKey, Integer num, List<String> adnIds) {
        return queryCachedAds(slotKey, null, num, adnIds);
    }

    @Override
    public synchronized List<CachedAd<T>> fetchCachedAdsByPlacement(String slotKey, String placementId, Integer num) {
        return queryCachedAds(slotKey, placementId, num, null);
    }

    /**
     * Reads without removing anything. adnIds lists networks to exclude, and placementId must
     * match when it is non-null. num is clamped to the slot's size, so num 10 on a 4-ad slot
     * returns at most 4; a null num returns every match.
     */
    private synchronized List<CachedAd<T>> queryCachedAds(String slotKey, String placementId, Integer num, List<String> adnIds) {
        List<AdAdapter> cache = mCache.get(slotKey);
        List<CachedAd<T>> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(cache)) {
            return list;
        }
        if (num != null) {
            num = Math.min(cache.size(), num);
        }
        if (num != null && num <= 0) {
            return list;
        }
        for (AdAdapter adapter : cache) {
            if ((adnIds == null || !adnIds.contains(adapter.getAdnInfo().getAdnIdString())) &&
                    (placementId == null || TextUtils.equals(adapter.getAdnInfo().getPlacementId(), placementId))) {
                // A null CachedAd is skipped and the loop goes on, so the limit counts only
                // wrapped ads.
                CachedAd<T> cachedAd = AdCacheManager3.createCachedAd(null, adapter, -1);
                if (cachedAd != null) {
                    list.add(cachedAd);
                }
                if (num != null && list.size() >= num) {
                    return list;
                }
            }
        }
        return list;
    }

    @Override
    public boolean isMergeCacheSlot(String mergeSlotKey) {
        // Reports no slot as a merge slot.
        return false;
    }

    @Override
    public synchronized void removeExpired(int path) {
        // Maps each slot's list of removed adapters to the number of adapters that remained, and
        // sends the whole map to CacheStatsReporter in one call.
        Map<List<AdAdapter>, Integer> recordMap = new HashMap<>(4);
        for (Map.Entry<String, List<AdAdapter>> entry : mCache.entrySet()) {
            List<AdAdapter> recyleAdapters = new ArrayList<>();
            List<AdAdapter> cache = entry.getValue();
            int oldCacheSize = cache.size();
            Iterator<AdAdapter> it = cache.iterator();
            while (it.hasNext()) {
                AdAdapter adapter = it.next();
                // check ad 并获取广告状态
                String status = checkAdStatus(adapter);
                // Any status other than "2" evicts the adapter: invalid, no live activity, price
                // under floor, or too little remaining lifetime.
                if (!"2".equals(status)) {
                    it.remove();
                    // 广告不可用，回收或移除
                    recyleAdapters.add(adapter);
                    destroyAdAsync(adapter);

                    RunLog.i("Noah-Insurance", "removeExpireAd: pid = " + adapter.getAdnInfo().getPlacementId());
                }
            }
            recordMap.put(recyleAdapters, oldCacheSize - recyleAdapters.size());
        }
        CacheStatsReporter.reportExpiredAds(recordMap);
    }

    /**
     * 异步调用 destroy
     */
    private void destroyAdAsync(final AdAdapter adapter) {
        // Destroy runs on a ThreadManager thread, so callers holding this cache's lock do not wait
        // for it. If destroy throws, the error is logged and swallowed.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter != null) {
                        adapter.destroy();
                    }
                } catch (Throwable th) {
                    RunLog.e("Noah-Insurance", "callDestroyIfNeed error: " + th.getMessage(), th);
                }
            }
        });
    }

    /**
     * check ad 并获取广告状态
     */
    private static synchronized String checkAdStatus(AdAdapter adapter) {
        // The checks run in order and the first failure wins: "5" for an invalid adapter, "6" for
        // a missing activity or a null adapter, "4" for a price below floor, then "3" or "2" by
        // remaining lifetime. The method is static synchronized, so it locks the class rather than
        // the instance.
        if (adapter != null) {
            if (adapter.isInvalid()) {
                return "5";
            }

            WeakReference<Activity> wrActivity = adapter.getAdEnv().getActivityRef();
            if (wrActivity == null || wrActivity.get() == null) {
                return "6";
            }

            if (adapter.getAdnProduct().getPrice() < adapter.getAdnProduct().getFloorPrice()) {
                RunLog.i("Noah-Insurance", "insurance cache error by floor price: " + adapter.getAdnInfo().getAdnId() + " " + adapter.getAdnInfo().getPlacementId());
                return "4";
            }

            long cacheDuration = AdCacheManager3.getCacheDuration(adapter.getAdnProduct());
            long cacheTime = adapter.getAdnProduct().getCacheTime();
            // Remaining life is the cache duration minus the time since caching. With a 1,800,000
            // ms duration and caching 1,200,000 ms ago, 600,000 ms remain, which gives "2" only if
            // that is at least the validity duration.
            long remainExpireTime = cacheDuration - (System.currentTimeMillis() - cacheTime);
            return remainExpireTime >= AdCacheManager3.getValidityDuration(adapter.getAdnProduct())
                    ? "2" : "3";
        }
        return "6";
    }
}
