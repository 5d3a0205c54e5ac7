package com.elravo.sdk.business.cache;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps per-slot ad lists and trims them to a limit derived from server config times sizeRatio.
 * Most lookups here return empty results; subclasses supply the real behaviour.
 */
public abstract class BaseAdCache<T> implements AdCacheService<T> {

    protected final int type;

    /**
     * Multiplier applied by applyRate to every slot's configured maximum; 1 leaves the configured
     * count unchanged.
     */
    protected float sizeRatio = 1f;

    /**
     * Container for caching ads.
     */
    protected final Map<String, List<CachedAd<T>>> slotCaches = new HashMap<>();

    public BaseAdCache(int type) {
        this.type = type;
    }

    @Override
    public List<T> getCachedItems(AdRequestTask task, String slotKey, Integer reqNum) {
        return new ArrayList<>();
    }

    /**
     * Retrieve adapter-format ads from the cache container and delete them.
     *
     * @param task   The ad request for the current slot.
     * @param reqNum The number of ads requested this time.
     * @return Valid adapter-format ads meeting the requested number of ads. Cannot return null.
     */
    @Override
    public List<AdAdapter> getCachedAds(AdRequestTask task, Integer reqNum) {
        return new ArrayList<>();
    }

    /**
     * Get specific ads from the cache container but do not delete them.
     *
     * @param key         Ad slot ID to be matched.
     * @param reqNum      Number of ads to be returned.
     * @param filterAdnId Adn ID not to be matched.
     * @return Filtered ads. Cannot return null.
     */
    @Override
    public List<CachedAd<T>> fetchCachedAdsByLimit(String key, Integer reqNum, List<String> filterAdnId) {
        return new ArrayList<>();
    }

    /**
     * Get particular ads from the cache container but do not delete them.
     *
     * @param key      Ad slot ID to be matched.
     * @param cacheKey Ad space ID to be matched.
     * @param reqNum   Number of ads to be returned.
     * @return Filtered ads. Cannot return null.
     */
    @Override
    public List<CachedAd<T>> fetchCachedAdsByPlacement(String key, String cacheKey, Integer reqNum) {
        return Collections.emptyList();
    }

    /**
     * Get cache statistics.
     */
    @Override
    public JSONObject getCacheStats() {
        return new JSONObject();
    }

    @Override
    public List<CachedAd<T>> filterCachedAds(AdRequestTask requestTask, List<CachedAd<T>> cachedAds) {
        return new ArrayList<>();
    }

    /**
     * Dynamically adjust the maximum number threshold for cache.
     *
     * @param ratio Multiplier. Default is 1.
     */
    @Override
    public void changeMaxSize(float ratio) {
        sizeRatio = ratio;
    }

    /**
     * Get available ads from the cache container without changing the container state.
     *
     * @param task    The ad request for the current slot.
     * @param slotKey Ad slot ID.
     * @return List of valid ads that meet the return quantity. Cannot return null.
     */
    @Override
    public synchronized List<CachedAd<T>> peekCachedAds(AdRequestTask task, String slotKey) {
        return new ArrayList<>();
    }

    /**
     * Remove invalid data from the container.
     */
    public synchronized void removeExpired(int from) {
        // Maps each slot's removed ads to how many ads that slot still holds afterwards.
        Map<List<CachedAd<T>>, Integer> removeExpiredMap = new HashMap<>(4);
        int removeExpiredCount = 0;
        for (Map.Entry<String, List<CachedAd<T>>> expireEntry : slotCaches.entrySet()) {
            List<CachedAd<T>> expireAdList = new ArrayList<>();
            List<CachedAd<T>> adList = expireEntry.getValue();
            int originalSize = adList.size();
            // Removal goes through the iterator so the list can shrink while it is being walked.
            Iterator<CachedAd<T>> iterator = adList.iterator();
            while (iterator.hasNext()) {
                CachedAd<T> cachedAd = iterator.next();

                if (!isValid(cachedAd)) {
                    iterator.remove();
                    expireAdList.add(cachedAd);
                    // Rank is set to -1 before recycling, the same order used when trimming
                    // oversize ads.
                    cachedAd.setRank(-1);
                    cachedAd.recycle(true);
                    removeExpiredCount++;
                    RunLog.i("Noah-Cache", type + " removeExpireAd: slot = + " + cachedAd.getSlotKey() + " pid = " + cachedAd.getCacheKey());
                }
            }
            // Value is the count left in the slot, e.g. 5 cached with 2 invalid gives 3.
            removeExpiredMap.put(expireAdList, originalSize - expireAdList.size());
        }

        CacheStatsReporter.reportExpired(type, removeExpiredMap);
        // The demand-removal stat is sent only for cache type 2 and only when something was
        // removed.
        if (removeExpiredCount > 0 && type == 2) {
            WaStatsHelper.statDemandRemove(type, from, removeExpiredCount);
        }
    }

    /**
     * Returns true when every cached ad of the slot is invalid.
     *
     * @param slotKey Ad slot ID.
     */
    @Override
    public synchronized boolean isMergeCacheSlot(String slotKey) {
        // A missing or empty slot returns false, so an absent slot is never reported as fully
        // expired.
        List<CachedAd<T>> currentList = slotCaches.get(slotKey);
        if (currentList == null || currentList.isEmpty()) {
            return false;
        }
        int expiredCount = 0;
        int maxCount = currentList.size();
        for (CachedAd<T> ad : currentList) {
            if (!isValid(ad)) {
                expiredCount++;
            }
        }
        // True only when every entry is invalid, e.g. 3 of 3; 2 of 3 returns false.
        return expiredCount >= maxCount;
    }

    @Override
    public int getCachedAdCount(AdRequestTask task, String slotKey, int reqCount) {
        return 0;
    }

    @Override
    public void cacheAds(List<AdAdapter> adapters, int from) {
    }

    /**
     * Add a reusable ad.
     */
    @Override
    public boolean acceptRecycledAd(AdRequestTask task, CachedAd<T> recycledAd) {
        return false;
    }

    /**
     * Poll the cache ad for the current slot.
     */
    @Override
    public CachedAd<T> pollCachedAd(AdRequestTask requestTask, String slot) {
        return null;
    }

    @Override
    public List<CachedAd<T>> fetchCachedAds(String slotKey, int count, List<String> adnIds) {
        return new ArrayList<>();
    }

    /**
     * Whether the cached ad is still valid: not expired, above threshold and not preloaded.
     */
    protected boolean isValid(CachedAd<T> cachedAd) {
        return cachedAd == null || (!cachedAd.isExpired() && cachedAd.isAboveThreshold() && !cachedAd.isPreloaded());
    }

    protected int getMaxSize(String slotKey) {
        // Falls back to 25 when the server config has no value for this slot.
        int oldMaxNum = SdkConfigContext.getAdContext().getServerConfig().getSlotInt(slotKey, "noah_extrapool_admaxcount", 25);
        int newMaxNum = applyRate(oldMaxNum);
        RunLog.d("Noah-Insurance", "getMaxSize slotKey: " + slotKey + " , oldMaxNum = " + oldMaxNum + " ,newMaxNum: " + newMaxNum);
        return newMaxNum;
    }

    protected int applyRate(int maxNum) {
        // A zero or negative configured maximum is returned unscaled.
        if (maxNum > 0) {
            // The product is truncated, e.g. 25 * 0.5 = 12.5 becomes 12.
            maxNum = (int) (maxNum * sizeRatio);
            // A positive maximum never scales below 1, e.g. 25 * 0.01 = 0.25 becomes 1.
            if (maxNum <= 0) {
                maxNum = 1;
            }
        }
        return maxNum;
    }

    protected boolean containsAd(List<CachedAd<T>> adList, CachedAd<T> newItem) {
        return AdCacheManager3.containsCachedAd(adList, newItem);
    }
}
