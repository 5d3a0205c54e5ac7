/*
 * Holds ads per slot key in the inherited slotCaches map, keeps each slot's list sorted and
 * capped, and serves ads back either as adapters, which removes them, or as CachedAd views, which
 * leaves them in place. cacheAds wraps each adapter and stores it through cacheAdList. cacheAdList
 * purges invalid ads, skips duplicates, sorts the slot with SspFetchAdExecutor.sort, and trims the
 * tail past getMaxSize. changeMaxSize rescales the cap and trims existing lists the same way.
 * Accepted ads get rank 1 and recycle(false); evicted ones get rank -1 and recycle(true). Each
 * public method overridden here is synchronized on the instance.
 */
package com.elravo.sdk.business.cache;

import android.text.TextUtils;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.SdkAdFilterHelper;
import com.elravo.sdk.business.fetchad.ssp.SspFetchAdExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExloadCache<T> extends BaseAdCache<T> {

    public ExloadCache(int type) {
        super(type);
    }

    /**
     * A null reqNum means no limit, while zero or a negative count returns an immutable empty
     * list. Invalid ads are purged first, then the slot is walked in sorted order. Ads whose
     * adapter cannot be generated, or whose adn is filtered for this task, stay cached.
     */
    @Override
    public synchronized List<AdAdapter> getCachedAds(AdRequestTask task, Integer reqNum) {
        if (reqNum != null && reqNum <= 0) {
            return Collections.emptyList();
        }

        removeExpired(1);

        List<CachedAd<T>> currentCaches = slotCaches.get(task.getSlotKey());
        if (currentCaches == null || currentCaches.isEmpty()) {
            return new ArrayList<>();
        }
        List<AdAdapter> cachedAds = new ArrayList<>();

        Iterator<CachedAd<T>> iterator = currentCaches.iterator();
        while (iterator.hasNext()) {
            CachedAd<T> cachedAd = iterator.next();
            AdAdapter adapter = AdCacheManager3.generateAdapter(cachedAd, task);
            if (adapter == null) {
                continue;
            }

            if (SdkAdFilterHelper.isAdnFiltered(task, adapter)) {
                continue;
            }
            // Removal happens before the duplicate check, so an ad whose adapter is already in the
            // result is dropped from the cache but not returned twice.
            iterator.remove();
            if (!cachedAds.contains(adapter)) {
                cachedAds.add(adapter);
                RunLog.d("Noah-Insurance", "get ad from exload cache, slotKey = " + task.getSlotKey() + " ,adnId: " + adapter.getAdnInfo().getAdnId()
                        + " ,adid: " + adapter.getAdData().getAssetId() + " ,is from reuse: " + adapter.getAdData().isFromReuse() + " ,title: " + adapter.getAdData().getTitle() + " ,desc: " + adapter.getAdData().getDescription());
            }

            // Stops at reqNum returned ads. For example, reqNum 2 over 5 usable ads removes only
            // the first two and leaves three cached.
            if (reqNum != null && cachedAds.size() >= reqNum) {
                break;
            }
        }
        return cachedAds;
    }

    @Override
    public synchronized List<CachedAd<T>> fetchCachedAdsByLimit(String key, Integer reqNum, List<String> filterAdnIds) {
        return findCachedAds(key, null, reqNum, filterAdnIds);
    }

    @Override
    public synchronized List<CachedAd<T>> fetchCachedAdsByPlacement(String key, String cacheKey, Integer reqNum) {
        return findCachedAds(key, cacheKey, reqNum, null);
    }

    /**
     * Filter available ads from cache.
     *
     * @param key        Ad slot ID to be matched
     * @param cacheKey   Ad space ID to be matched
     * @param reqNum     Number of ads to be returned
     * @param filterAdns Adn ID not to be matched
     * @return Filtered ads
     */
    private synchronized List<CachedAd<T>> findCachedAds(String key, String cacheKey, Integer reqNum, List<String> filterAdns) {
        // Nothing is purged or removed here, so returned ads may include invalid ones. A null
        // filterAdns or cacheKey turns that check off. Results follow list order and are capped at
        // min(size, reqNum): with 10 cached ads, reqNum 3 and adn "x" filtered, this returns the
        // first three non-"x" ads.
        if (reqNum != null && reqNum <= 0) {
            return Collections.emptyList();
        }
        List<CachedAd<T>> currentCache = slotCaches.get(key);
        if (currentCache == null || currentCache.isEmpty()) {
            return Collections.emptyList();
        }
        List<CachedAd<T>> ads = new ArrayList<>();

        int maxCount = currentCache.size();
        if (reqNum != null) {
            maxCount = Math.min(maxCount, reqNum);
        }

        for (CachedAd<T> cachedAd : currentCache) {
            if (filterAdns != null) {
                if (filterAdns.contains(cachedAd.getAdnIdString())) {
                    continue;
                }
            }

            if (cacheKey != null) {
                if (!TextUtils.equals(cacheKey, cachedAd.getCacheKey())) {
                    continue;
                }
            }
            ads.add(cachedAd);
            if (ads.size() >= maxCount) {
                break;
            }
        }

        return ads;
    }

    /**
     * Put Ad in adapter format into cache.
     */
    @Override
    public synchronized void cacheAds(List<AdAdapter> adapters, int from) {
        // Each adapter is stored through its own one-element list, so purge, sort and trim run
        // once per adapter. The status tag is written back even when cacheAdList rejects the ad as
        // a duplicate or invalid.
        if (CollectionUtils.isEmpty(adapters)) {
            return;
        }
        for (AdAdapter adapter : adapters) {
            CachedAd<T> cachedAd = AdCacheManager3.createCachedAd(adapter.getEngine(), adapter, from);

            if (cachedAd != null) {
                List<CachedAd<T>> adList = new ArrayList<>();
                adList.add(cachedAd);
                cacheAdList(adList);
                adapter.getAdData().put(1154, cachedAd.getStatusTag());
            }
        }
    }

    /**
     * Cache ads and delete low-priority ads if they exceed the maximum serving limit.
     */
    private synchronized void cacheAdList(List<CachedAd<T>> newAdList) {

        if (CollectionUtils.isEmpty(newAdList)) {
            return;
        }

        // Purging before insertion keeps stale ads from counting toward the cap.
        removeExpired(2);

        Map<String, List<CachedAd<T>>> slotListMap = AdCacheManager3.groupCachedAdsBySlot(newAdList);

        for (Map.Entry<String, List<CachedAd<T>>> entry : slotListMap.entrySet()) {
            String slotKey = entry.getKey();

            // The cap is the server value scaled by sizeRatio. For example, 25 at ratio 0.5 gives
            // 12. A positive value that scales below 1 is raised to 1.
            int maxNum = getMaxSize(slotKey);

            List<CachedAd<T>> currentList = slotCaches.get(slotKey);
            if (currentList == null) {
                currentList = new ArrayList<>();
                slotCaches.put(slotKey, currentList);
            }
            for (CachedAd<T> entryAd : entry.getValue()) {
                // Duplicates by containsAd are skipped untouched, with no rank change and no
                // recycle.
                if (entryAd == null || containsAd(currentList, entryAd)) {
                    continue;
                }

                if (isValid(entryAd)) {
                    entryAd.recycle(false);
                    entryAd.setRank(1);
                    currentList.add(entryAd);
                    RunLog.i("Noah-Insurance", "cache success " + " slotKey = " + slotKey + " adnId = " + entryAd.getAdnId() + " pid = " + entryAd.getCacheKey() + " code = " + entryAd.hashCode() + " price = " + entryAd.getPrice());

                } else {
                    // Rejected new ads are ranked -1, but a preloaded one is not recycled.
                    entryAd.setRank(-1);
                    if (!entryAd.isPreloaded()) {
                        entryAd.recycle(true);
                    }
                }
            }

            SspFetchAdExecutor.sort(currentList);

            List<CachedAd<T>> overSizeAdList = new ArrayList<>();
            // Because the list was just sorted, eviction takes ads from the end. For example, 14
            // ads with a cap of 12 evict the last two, and the report carries the cap as its
            // remained count.
            while (currentList.size() > maxNum) {
                CachedAd<T> ad = currentList.remove(currentList.size() - 1);
                overSizeAdList.add(ad);
                ad.setRank(-1);
                ad.recycle(true);
            }

            if (!CollectionUtils.isEmpty(overSizeAdList)) {
                CacheStatsReporter.reportOversize(type, overSizeAdList, maxNum);
            }

            RunLog.i("Noah-Insurance", "cacheAd: slot = " + slotKey
                    + " maxNum = " + maxNum
                    + " cache size = " + currentList.size()
                    + " over size = " + overSizeAdList.size());
        }
    }

    /**
     * Maps each slot key to its current list size; counts can include ads that are invalid but not
     * yet purged.
     */
    @Override
    public synchronized JSONObject getCacheStats() {
        JSONObject jsonObject = new JSONObject();
        if (CollectionUtils.isMapEmpty(slotCaches)) {
            return jsonObject;
        }

        try {
            Collection<Map.Entry<String, List<CachedAd<T>>>> entrySet = slotCaches.entrySet();
            for (Map.Entry<String, List<CachedAd<T>>> entry : entrySet) {
                jsonObject.put(entry.getKey(), entry.getValue().size());
            }
        } catch (Throwable throwable) {
            throwable.getStackTrace();
        }
        return jsonObject;
    }

    @Override
    public synchronized void changeMaxSize(float value) {
        // The ratio is stored first so getMaxSize below already uses it. Shrinking trims each
        // list's tail the same way insertion does, and growing adds nothing. Lists are not
        // re-sorted here, so this relies on the order left by cacheAdList.
        super.changeMaxSize(value);
        if (CollectionUtils.isMapEmpty(slotCaches)) {
            return;
        }

        RunLog.d("Noah-Insurance", "on max size change rate = " + value);

        Collection<Map.Entry<String, List<CachedAd<T>>>> entrySet = slotCaches.entrySet();
        for (Map.Entry<String, List<CachedAd<T>>> entry : entrySet) {
            int maxNum = getMaxSize(entry.getKey());

            RunLog.d("Noah-Insurance", "on max size change slotKey: " + entry.getKey() + " , maxNum: " + maxNum);

            List<CachedAd<T>> caches = entry.getValue();
            if (caches.size() <= maxNum) {
                RunLog.d("Noah-Insurance", "on max size change slotKey: " + entry.getKey() + " , caches size is less than maxNum, do nothing");
                continue;
            }

            List<CachedAd<T>> overSizeAdList = new ArrayList<>();
            while (caches.size() > maxNum) {
                CachedAd<T> ad = caches.remove(caches.size() - 1);
                ad.setRank(-1);
                ad.recycle(true);
                overSizeAdList.add(ad);
            }

            if (!CollectionUtils.isEmpty(overSizeAdList)) {
                CacheStatsReporter.reportOversize(type, overSizeAdList, maxNum);
            }
        }
    }

    @Override
    protected boolean containsAd(List<CachedAd<T>> adList, CachedAd<T> newItem) {
        // With the unified check off, a match means the same wrapped ad object (reference
        // equality); otherwise the shared AdCacheManager3 comparison decides.
        if (!AdCacheManager3.isUnifiedContainsEnabled()) {
            for (CachedAd<T> ad : adList) {
                if (ad.getAd() == newItem.getAd()) {
                    return true;
                }
            }
            return false;
        }
        return super.containsAd(adList, newItem);
    }

    /**
     * Always false here, replacing the base check that reports a slot whose ads are all invalid.
     */
    @Override
    public synchronized boolean isMergeCacheSlot(String slotKey) {
        return false;
    }
}
