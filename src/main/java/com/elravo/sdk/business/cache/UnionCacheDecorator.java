/*
 * Keeps ads cached per placement id (pid) in a UnionCacheImpl and serves them per slot, where
 * CacheConfigUtil maps each slot to its set of pids. Writes go through cacheAds or
 * filterCachedAds, which drop invalid ads, store the rest by pid and then run checkOversize to
 * trim the slot down to getMaxSize; changeMaxSize reruns that trim for every slot recorded in
 * cachedSlotKeys. Reads either take ads out of the store (getCachedAds, getCachedItems) or only
 * look at them (queryAds and the fetch, peek and poll methods). Expired ads are purged before
 * reads and writes by removeSlotExpiredAds and removePidExpiredAds, which throttle themselves with
 * per-slot and per-pid timestamps. Every public method is synchronized on this decorator.
 */
package com.elravo.sdk.business.cache;

import android.text.TextUtils;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.ssp.SspFetchAdExecutor;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 联合缓存：按 slot 聚合其下各 pid 缓存的广告实体
 */
public class UnionCacheDecorator<T> extends BaseAdCache<T> {

    /**
     * Pid-keyed store that holds all ads for all slots; slot membership is only resolved at query
     * time through CacheConfigUtil.
     */
    private final UnionCacheImpl<T> cacheStore;

    /**
     * Every slot that has ever passed through cacheAds; entries are never removed, so
     * changeMaxSize rechecks all of them.
     */
    private final Set<String> cachedSlotKeys = new HashSet<>();

    /**
     * Last time removeSlotExpiredAds ran per slot, used to skip runs closer together than the
     * configured minimum interval.
     */
    private final Map<String, Long> lastSlotRemoveTimes = new HashMap<>(4);
    /**
     * Same throttle record as above but per pid, kept separately so a pid purge can be skipped
     * even when its slot purge ran.
     */
    private final Map<String, Long> lastPidRemoveTimes = new HashMap<>(4);

    public UnionCacheDecorator(int maxSize) {
        super(maxSize);
        cacheStore = new UnionCacheImpl<>();
    }

    /**
     * Takes ads out of the store for the request's slot and turns them into adapters. Each pid
     * yields up to limit ads, so the pool can exceed limit; it is sorted, converted in order until
     * limit adapters exist, and everything not converted goes back into the store. Example: limit
     * 2, two pids with 3 ads each gives 4 taken, 2 returned as adapters, 2 re-cached.
     */
    @Override
    public synchronized List<AdAdapter> getCachedAds(AdRequestTask adRequestTask, Integer limit) {
        // A non-positive limit returns nothing, while a null limit means no cap anywhere below.
        if (limit != null && limit <= 0) {
            RunLog.d("union_cache_decorate", "poll ad by slot, size <= 0, slot: " + adRequestTask.getSlotKey());
            return Collections.emptyList();
        }

        Set<String> pids = CacheConfigUtil.getPlacementIds(adRequestTask.getSlotKey());
        if (CollectionUtils.isEmpty(pids)) {
            RunLog.d("union_cache_decorate", "poll ad by slot, pids is empty, slot: " + adRequestTask.getSlotKey());
            return Collections.emptyList();
        }

        // Purge runs unthrottled (frequentlyCheck true) so no expired ad can be taken by the loop
        // below.
        removeSlotExpiredAds(adRequestTask.getSlotKey(), 1, true);

        List<CachedAd<T>> totalAds = new ArrayList<>();
        for (String pid : pids) {
            // takeAds removes the ads from the store, which is why unused ones must be put back at
            // the end of this method.
            List<CachedAd<T>> ads = cacheStore.takeAds(pid, limit);
            if (!CollectionUtils.isEmpty(ads)) {
                totalAds.addAll(ads);
            }
        }

        if (CollectionUtils.isEmpty(totalAds)) {
            RunLog.d("union_cache_decorate", "poll ad by slot, total ad entity list is empty, slot: " + adRequestTask.getSlotKey());
            return Collections.emptyList();
        }

        SspFetchAdExecutor.sort(totalAds);

        List<CachedAd<T>> usedAds = new ArrayList<>();
        List<AdAdapter> adapters = new ArrayList<>();
        for (CachedAd<T> cachedAd : totalAds) {
            // An ad for which generateAdapter returns null is not counted toward limit and stays
            // out of usedAds, so it is returned to the store below.
            AdAdapter adapter = AdCacheManager3.generateAdapter(cachedAd, adRequestTask);
            if (adapter != null) {
                adapters.add(adapter);
                usedAds.add(cachedAd);
            }
            if (limit != null && adapters.size() >= limit) {
                break;
            }
        }

        RunLog.d("union_cache_decorate", "poll ad by slot, get ad list, target size: " + limit +
                " , return size: " + adapters.size() + " , slot: " + adRequestTask.getSlotKey());

        // 未被使用的广告实体放回缓存
        totalAds.removeAll(usedAds);
        // UnionCacheImpl.cacheAds reads the pid from the first element of its list only, so
        // leftovers are split with groupCachedAdsByType and cached one group at a time.
        for (Map.Entry<String, List<CachedAd<T>>> entry : AdCacheManager3.groupCachedAdsByType(totalAds).entrySet()) {
            cacheStore.cacheAds(entry.getValue());
        }

        return adapters;
    }

    @Override
    public synchronized void removeExpired(int decorateGap) {
        // 联合缓存不在此处移除过期广告实体
    }

    /**
     * 移除slot下的失效pid广告实体
     *
     * @param from  时机来源
     */
    private synchronized void removeSlotExpiredAds(String slot, int from, boolean frequentlyCheck) {
        // Time is read before the throttle check and stored even when frequentlyCheck bypasses it,
        // so an unthrottled run also delays the next throttled one. Example: last run at 10000,
        // now 10400, interval 1000: 400 < 1000, so a throttled call returns without purging. An
        // interval of 0 or less disables throttling.
        long current = System.currentTimeMillis();
        int interval = SdkConfigContext.getAdContext().getServerConfig().getIntValue("rm_slot_exp_ad_min_interval", 1000);
        if (!frequentlyCheck && interval > 0) {
            Long last = lastSlotRemoveTimes.get(slot);
            if (last != null && current - last < interval) {
                RunLog.d("union_cache_decorate", "intercept remove slot expire ad, slot: " + slot +
                        " ,from: " + from + " , last run time: " + last + " , current time: " + current + " , min interval: " + interval);
                return;
            }
        }
        lastSlotRemoveTimes.put(slot, current);

        Set<String> pids = CacheConfigUtil.getPlacementIds(slot);
        if (CollectionUtils.isEmpty(pids)) {
            RunLog.d("union_cache_decorate", "remove slot expire ad, slot: " + slot + " , pid list is empty");
            return;
        }

        RunLog.d("union_cache_decorate", "start remove slot expire ad, slot: " + slot + " , from: " + from + " , pid count: " + pids.size());

        for (String pid : pids) {
            // frequentlyCheck is passed down, so each pid check uses the same throttling choice as
            // the slot check.
            removePidExpiredAds(pid, from, frequentlyCheck);
        }
    }

    /**
     * 移除pid的失效广告实体
     *
     * @param pid              广告位
     * @param from             时机来源
     * @param frequentlyCheck  为 true 时不受最小间隔限制
     */
    private synchronized void removePidExpiredAds(String pid, int from, boolean frequentlyCheck) {
        // Drops invalid ads of one pid from the store, marks them rank -1 and recycles them, then
        // reports the removed and remaining counts. The throttle behaves like removeSlotExpiredAds
        // but keyed by pid with its own config key.
        long current = System.currentTimeMillis();
        int interval = SdkConfigContext.getAdContext().getServerConfig().getIntValue("rm_pid_exp_ad_min_interval", 1000);
        if (!frequentlyCheck && interval > 0) {
            Long last = lastPidRemoveTimes.get(pid);
            if (last != null && current - last < interval) {
                RunLog.d("union_cache_decorate", "intercept remove pid expire ad, pid: " + pid +
                        " ,from: " + from + " , last run time: " + last + " , current time: " + current + " , min interval: " + interval);
                return;
            }
        }
        lastPidRemoveTimes.put(pid, current);

        // getCachedAds builds a new list, so removing from the store inside the loop below does
        // not disturb this iteration.
        List<CachedAd<T>> cachedAds = cacheStore.getCachedAds(pid, null, null);
        if (CollectionUtils.isEmpty(cachedAds)) {
            return;
        }

        // Single-entry map from the expired list to the number of ads left, in the shape
        // CacheStatsReporter.reportExpired takes.
        Map<List<CachedAd<T>>, Integer> cacheStatsMap = new HashMap<>(4);

        List<CachedAd<T>> expiredAds = new ArrayList<>();

        for (CachedAd<T> cachedAd : cachedAds) {
            // 判断每个pid下的缓存广告实体的有效期
            if (!isValid(cachedAd)) {
                expiredAds.add(cachedAd);
                cacheStore.removeAd(cachedAd);

                cachedAd.setRank(-1);
                // Expired ads are recycled here regardless of isPreloaded, unlike the invalid-ad
                // paths in cacheAds and filterCachedAds.
                cachedAd.recycle(true);
            }
        }

        RunLog.d("union_cache_decorate", "remove pid expire ad, pid: " + pid +
                " ,from: " + from + " , removed size: " + expiredAds.size() + " , left size: " + (cachedAds.size() - expiredAds.size()));

        cacheStatsMap.put(expiredAds, cachedAds.size() - expiredAds.size());

        // The stats are sent even when nothing expired, in which case the list is empty and the
        // left count equals the pid's size.
        CacheStatsReporter.reportExpired(3, cacheStatsMap);
        WaStatsHelper.statDemandRemove(3, from, expiredAds.size());
    }

    @Override
    public synchronized List<CachedAd<T>> fetchCachedAdsByLimit(String slot, Integer limit,
                                                                List<String> excludePlacementIds) {
        return queryAds(slot, null, limit, excludePlacementIds);
    }

    @Override
    public synchronized List<CachedAd<T>> fetchCachedAdsByPlacement(String slot, String placementId, Integer limit) {
        return queryAds(slot, placementId, limit, null);
    }

    /**
     * 查询 slot 下各 pid 的有效缓存广告实体，排序后返回，不从缓存中移除
     */
    private List<CachedAd<T>> queryAds(String slot, String pid, Integer limit, List<String> excludePlacementIds) {
        // Read-only view: ads stay in the store. With pid empty every pid of the slot is read,
        // otherwise only the matching one. limit caps each pid and then the sorted total. Example:
        // limit 3 with pids holding 2 and 4 valid ads reads 2 + 3 = 5, sorts them and returns the
        // first 3.
        if (limit != null && limit <= 0) {
            RunLog.d("union_cache_decorate", "query ad entity by slot, size <= 0, slot: " + slot);
            return Collections.emptyList();
        }

        Set<String> pids = CacheConfigUtil.getPlacementIds(slot);
        if (CollectionUtils.isEmpty(pids)) {
            return Collections.emptyList();
        }

        List<CachedAd<T>> totalAds = new ArrayList<>();
        for (String next : pids) {
            // Reads as "pid is empty or equals next"; a pid that is not in the slot's set matches
            // nothing and yields an empty result.
            if (!StringUtils2.isNotEmpty(pid) || TextUtils.equals(pid, next)) {
                List<CachedAd<T>> ads = cacheStore.getCachedAds(next, limit, excludePlacementIds);
                if (CollectionUtils.isEmpty(ads)) {
                    continue;
                }

                List<CachedAd<T>> invalidAds = new ArrayList<>();
                for (CachedAd<T> ad : ads) {
                    if (!isValid(ad)) {
                        // 过期广告只过滤，不从缓存中移除
                        invalidAds.add(ad);
                    }
                }
                // Invalid ads are only left out of the result; the purge methods are what remove
                // them from the store.
                ads.removeAll(invalidAds);

                if (!CollectionUtils.isEmpty(ads)) {
                    RunLog.d("union_cache_decorate", "query ad entity by slot: " + slot + " , pid: " + next
                            + " ,result size: " + ads.size() + (limit == null ? "" : " , target size: " + limit));
                }

                totalAds.addAll(ads);
            }
        }

        if (CollectionUtils.isEmpty(totalAds)) {
            RunLog.d("union_cache_decorate", "query ad entity by slot, total ad entity list is empty, slot: " + slot);
            return Collections.emptyList();
        }

        SspFetchAdExecutor.sort(totalAds);

        if (limit != null && limit < totalAds.size()) {
            // subList is a view backed by totalAds, not an independent list.
            List<CachedAd<T>> targetAds = totalAds.subList(0, limit);
            RunLog.d("union_cache_decorate", "query ad entity by slot, get ad list, target size: " + limit +
                    " , return size: " + targetAds.size() + " , slot: " + slot);
            return targetAds;
        }

        RunLog.d("union_cache_decorate", "query ad entity by slot, get ad list, target size: " + limit +
                " , return size: " + totalAds.size() + " , slot: " + slot);
        return totalAds;
    }

    @Override
    public synchronized void cacheAds(List<AdAdapter> unionAdapters, int from) {

        if (CollectionUtils.isEmpty(unionAdapters)) {
            return;
        }
        Map<AdRequestTask, List<CachedAd<T>>> cacheMap = new HashMap<>(4);
        Map<CachedAd<T>, AdAdapter> cached2AdAdapter = new HashMap<>(4);

        for (AdAdapter unionAdapter : unionAdapters) {
            AdRequestTask adRequestTask = unionAdapter.getEngine();
            cachedSlotKeys.add(adRequestTask.getSlotKey());

            List<CachedAd<T>> cachedAds = cacheMap.get(adRequestTask);
            if (cachedAds == null) {
                cachedAds = new ArrayList<>();
                cacheMap.put(adRequestTask, cachedAds);
            }

            // createCachedAd may return null; such adapters are dropped, though their task still
            // gets an entry, possibly with an empty list.
            CachedAd<T> cachedAd = AdCacheManager3.createCachedAd(unionAdapter.getEngine(), unionAdapter, from);
            if (cachedAd != null) {
                cachedAds.add(cachedAd);
                cached2AdAdapter.put(cachedAd, unionAdapter);
            }
        }

        if (CollectionUtils.isMapEmpty(cacheMap)) {
            return;
        }

        for (Map.Entry<AdRequestTask, List<CachedAd<T>>> entry : cacheMap.entrySet()) {
            AdRequestTask adRequestTask = entry.getKey();

            // 缓存之前，先移除失效的缓存
            removeSlotExpiredAds(adRequestTask.getSlotKey(), 2, false);

            List<CachedAd<T>> cachedAdList = entry.getValue();
            if (CollectionUtils.isEmpty(cachedAdList)) {
                continue;
            }

            int count = 0;
            Map<String, Integer> cacheCountInfo = new HashMap<>(4);

            for (CachedAd<T> cachedAd : cachedAdList) {
                if (!isValid(cachedAd)) {
                    // Invalid new ads get rank -1; preloaded ones are not recycled, the rest are.
                    cachedAd.setRank(-1);
                    if (!cachedAd.isPreloaded()) {
                        cachedAd.recycle(true);
                    }
                    continue;
                }

                // Each ad is stored on its own because one task's ads can carry different cache
                // keys, and UnionCacheImpl.cacheAds needs a single pid per call.
                cacheStore.cacheAds(Collections.singletonList(cachedAd));

                Integer cacheKeyCount = cacheCountInfo.get(cachedAd.getCacheKey());
                cacheKeyCount = cacheKeyCount == null ? 1 : cacheKeyCount + 1;
                cacheCountInfo.put(cachedAd.getCacheKey(), cacheKeyCount);
                count++;

                AdAdapter adAdapter = cached2AdAdapter.get(cachedAd);
                if (adAdapter != null) {
                    adAdapter.getAdData().put(1154, cachedAd.getStatusTag());
                }
            }

            RunLog.d("union_cache_decorate", "cache ad by slot complete, slot: " + adRequestTask.getSlotKey() +
                    " , cache count: " + count + " ,invalid count: " + (cachedAdList.size() - count) +
                    " , cache count detail: " + cacheCountInfo + " , trigger check oversize");

            // Trim runs once per task after all its ads are stored, so per-pid minimums in
            // checkOversize see the new ads.
            checkOversize(adRequestTask.getSlotKey(), "cache_by_slot");
        }
    }

    @Override
    public synchronized void changeMaxSize(float cacheRatio) {
        // The base class updates the size limits first; the loop then enforces the new limits on
        // every slot already cached.
        super.changeMaxSize(cacheRatio);

        if (CollectionUtils.isEmpty(cachedSlotKeys)) {
            return;
        }

        for (String slot : cachedSlotKeys) {
            RunLog.d("union_cache_decorate", "on max size change, slot: " + slot + " , rate: "
                    + cacheRatio + " , trigger check oversize");
            checkOversize(slot, "max_size_change");
        }
    }

    /**
     * 检测是否超过最大缓存数量，如果超过，把超出部分缓存移除
     */
    private synchronized void checkOversize(String slot, String from) {
        // fetchCachedAdsByLimit goes through queryAds, so only valid ads are counted against the
        // maximum and the list returned is a fresh mutable one.
        List<CachedAd<T>> cachedAds = fetchCachedAdsByLimit(slot, null, null);
        if (CollectionUtils.isEmpty(cachedAds)) {
            return;
        }

        int maxNum = getMaxSize(slot);
        if (cachedAds.size() <= maxNum) {
            RunLog.d("union_cache_decorate", "check oversize, slot: " + slot + " , from: " + from + " , current size: "
                    + cachedAds.size() + " , max size: " + maxNum + " , caches size is less than maxNum, do nothing");
            return;
        }

        // 先排序
        SspFetchAdExecutor.sort(cachedAds);

        // When set, the best-sorted ad of each cache key is kept first and remaining slots are
        // filled in sort order; otherwise the sorted list is cut from the tail. Example: maxNum 4,
        // sorted A1(p1), A2(p1), B1(p2), C1(p3), A3(p1): keep A1, B1, C1, add A2, remove A3. With
        // more pids than maxNum every first-per-pid ad is still kept, so the slot can stay above
        // maxNum.
        boolean atLeastOnEachPid = isAtLeastOneEachPid(slot);

        List<CachedAd<T>> removeAds = new ArrayList<>();

        // 保证每个 pid 至少有一个广告
        if (atLeastOnEachPid) {
            Map<String, CachedAd<T>> eachPidOptimalAds = new HashMap<>(4);
            for (CachedAd<T> cachedAd : cachedAds) {
                String key = cachedAd.getCacheKey();
                // cachedAds is already sorted, so the first ad seen per key is the one kept.
                if (eachPidOptimalAds.containsKey(key)) {
                    continue;
                }
                eachPidOptimalAds.put(key, cachedAd);
            }

            RunLog.d("union_cache_decorate", "check oversize, slot: " + slot + " , from: " + from + " , total count: "
                    + cachedAds.size() + " , pid optimal ad count: " + eachPidOptimalAds.size() + " , pids: "
                    + eachPidOptimalAds.keySet() + " , max num: " + maxNum);

            List<CachedAd<T>> hitAds = new ArrayList<>(eachPidOptimalAds.values());
            cachedAds.removeAll(hitAds);

            if (hitAds.size() < maxNum) {
                List<CachedAd<T>> supplementAds = new ArrayList<>();
                for (int i = 0; i < cachedAds.size(); i++) {
                    hitAds.add(cachedAds.get(i));
                    supplementAds.add(cachedAds.get(i));
                    if (hitAds.size() >= maxNum) {
                        break;
                    }
                }
                cachedAds.removeAll(supplementAds);
            }

            // What remains after removing kept and supplementary ads is exactly the overflow to
            // evict.
            removeAds.addAll(cachedAds);
            cachedAds = hitAds;
        } else {
            while (cachedAds.size() > maxNum) {
                removeAds.add(cachedAds.remove(cachedAds.size() - 1));
            }
        }

        if (!CollectionUtils.isEmpty(removeAds)) {
            Map<String, Integer> removeCountInfo = new HashMap<>(4);

            for (CachedAd<T> ad : removeAds) {
                // Evicted ads are removed from the store, ranked -1 and recycled, and counted per
                // cache key for the log.
                cacheStore.removeAd(ad);
                ad.setRank(-1);
                ad.recycle(true);

                Integer removeKeyCount = removeCountInfo.get(ad.getCacheKey());
                removeKeyCount = removeKeyCount == null ? 1 : removeKeyCount + 1;
                removeCountInfo.put(ad.getCacheKey(), removeKeyCount);
            }

            RunLog.d("union_cache_decorate", "check oversize, slot: " + slot + " , from: " + from + " , remove size: "
                    + removeAds.size() + " , left size: " + cachedAds.size() + " , remove count detail: " + removeCountInfo
                    + " , max num: " + maxNum + " , at least one each pid: " + atLeastOnEachPid);

            CacheStatsReporter.reportOversize(3, removeAds, maxNum);
        }
    }

    /**
     * 是否保证每个 pid 至少保留一个缓存的广告实体，默认开启
     */
    private boolean isAtLeastOneEachPid(String slot) {
        // Per-slot server value, default 1; any value other than 1 turns the per-pid guarantee
        // off.
        return SdkConfigContext.getAdContext().getServerConfig().getSlotIntValue(slot, "at_least_one_each_pid", 1) == 1;
    }

    @Override
    public synchronized List<T> getCachedItems(AdRequestTask adRequestTask, String pid, Integer limit) {

        // Returns raw ad payloads taken out of the store for one pid, checked against the slot and
        // purged unthrottled first.
        if (!isPidInSlot(adRequestTask.getSlotKey(), pid)) {
            RunLog.d("union_cache_decorate", "poll ad by pid, slot: " + adRequestTask.getSlotKey() + " no contain pid: " + pid);
            return Collections.emptyList();
        }

        removePidExpiredAds(pid, 1, true);

        List<T> cachedAds = cacheStore.pollAds(pid, limit);

        RunLog.d("union_cache_decorate", "poll ad by pid, slot: " + adRequestTask.getSlotKey() + " ,pid: " + pid + " , return size: " + cachedAds.size());

        return cachedAds;
    }

    @Override
    public synchronized List<CachedAd<T>> filterCachedAds(AdRequestTask adRequestTask,
                                                          List<CachedAd<T>> neoCachedAds) {

        // Stores new ads grouped by cache key; groups whose key is not a pid of the slot are
        // skipped without being stored or recycled. Invalid ads are ranked -1 and removed from
        // their group before caching, then the slot is trimmed once at the end.
        if (CollectionUtils.isEmpty(neoCachedAds)) {
            RunLog.d("union_cache_decorate", "cache ad by pid, slot: " + adRequestTask.getSlotKey() + " , list is empty");
            return Collections.emptyList();
        }

        Map<String, List<CachedAd<T>>> currentCaches = AdCacheManager3.groupCachedAdsByType(neoCachedAds);
        if (CollectionUtils.isMapEmpty(currentCaches)) {
            RunLog.d("union_cache_decorate", "cache ad by pid, slot: " + adRequestTask.getSlotKey() + " , map is empty");
            return Collections.emptyList();
        }

        List<CachedAd<T>> result = new ArrayList<>();

        // pid - ads
        for (Map.Entry<String, List<CachedAd<T>>> entry : currentCaches.entrySet()) {

            String placementId = entry.getKey();

            // 缓存之前，先移除失效的缓存
            removePidExpiredAds(placementId, 2, false);

            List<CachedAd<T>> cachedAds = entry.getValue();
            if (CollectionUtils.isEmpty(cachedAds)) {
                continue;
            }

            if (!isPidInSlot(adRequestTask.getSlotKey(), placementId)) {
                continue;
            }

            List<CachedAd<T>> opAds = new ArrayList<>();

            for (CachedAd<T> cachedAd : cachedAds) {
                if (!isValid(cachedAd)) {
                    cachedAd.setRank(-1);
                    if (!cachedAd.isPreloaded()) {
                        // 预加载的广告不回收
                        cachedAd.recycle(true);
                    }

                    opAds.add(cachedAd);
                }
            }
            // Removes from the grouped list itself, so only valid ads reach cacheStore.cacheAds.
            cachedAds.removeAll(opAds);

            RunLog.d("union_cache_decorate", "cache ad by pid, slot: " + adRequestTask.getSlotKey() +
                    " , pid: " + placementId + " , cache size: " + cachedAds.size() + " , invalid size: " + opAds.size());

            cacheStore.cacheAds(cachedAds);
        }

        // 缓存之后，检查是否超出上限
        RunLog.d("union_cache_decorate", "cache ad by pid complete, slot: " + adRequestTask.getSlotKey() + " , trigger check oversize");

        checkOversize(adRequestTask.getSlotKey(), "cache_by_pid");

        return result;
    }

    @Override
    public synchronized CachedAd<T> pollCachedAd(AdRequestTask adRequestTask, String pid) {

        if (!isPidInSlot(adRequestTask.getSlotKey(), pid)) {
            RunLog.d("union_cache_decorate", "get ad entity by pid, slot: " + adRequestTask.getSlotKey() + " no contain pid: " + pid);
            return null;
        }

        // Returns the first ad of the pid without removing it from the store; a throttled purge
        // runs first, so an expired ad can still be returned within the interval.
        removePidExpiredAds(pid, 3, false);

        List<CachedAd<T>> cachedAds = cacheStore.getCachedAds(pid, 1, null);
        CachedAd<T> targetAd = cachedAds.isEmpty() ? null : cachedAds.get(0);

        if (targetAd != null) {
            RunLog.d("union_cache_decorate", "get ad entity by pid, slot: " + adRequestTask.getSlotKey() + " , pid: " + pid + " , found ad entity");
        }

        return targetAd;
    }

    @Override
    public synchronized List<CachedAd<T>> peekCachedAds(AdRequestTask adRequestTask, String pid) {

        if (!isPidInSlot(adRequestTask.getSlotKey(), pid)) {
            RunLog.d("union_cache_decorate", "get ad entity list by pid, slot: " + adRequestTask.getSlotKey() + " no contain pid: " + pid);
            return Collections.emptyList();
        }

        removePidExpiredAds(pid, 3, false);

        // All ads of the pid, in stored order, left in place.
        List<CachedAd<T>> cachedAds = cacheStore.getCachedAds(pid, null, null);
        RunLog.d("union_cache_decorate", "get ad entity by pid, slot: " + adRequestTask.getSlotKey() + " , pid: " + pid + " , return size: " + cachedAds.size());
        return cachedAds;
    }

    @Override
    public synchronized int getCachedAdCount(AdRequestTask adRequestTask, String pid, int requestCount) {

        if (!isPidInSlot(adRequestTask.getSlotKey(), pid)) {
            RunLog.d("union_cache_decorate", "get need inc num, slot: " + adRequestTask.getSlotKey() + " no contain pid: " + pid);
            return 0;
        }

        // Returns how many more ads are needed to reach requestCount, never negative. Example:
        // requestCount 5 with 2 cached gives 3; requestCount 1 with 3 cached gives 0. The count
        // includes any ads the throttled purge skipped.
        removePidExpiredAds(pid, 4, false);

        int currentAdSize = cacheStore.getAdCount(pid);
        int incNum = requestCount >= currentAdSize ? requestCount - currentAdSize : 0;

        RunLog.d("union_cache_decorate", "get need inc num, slot: " + adRequestTask.getSlotKey() + " , pid: " + pid + " , result: " + incNum);

        return incNum;
    }

    @Override
    public synchronized List<CachedAd<T>> fetchCachedAds(String slot, int eachPidSize,
                                                         List<String> invisiblePlacementIds) {
        // Collects up to eachPidSize ads from each pid, leaving out ads whose adn id is listed in
        // invisiblePlacementIds; unlike queryAds, no validity filter or sort is applied, and ads
        // stay in the store.
        if (eachPidSize <= 0) {
            return Collections.emptyList();
        }

        Set<String> pids = CacheConfigUtil.getPlacementIds(slot);
        if (CollectionUtils.isEmpty(pids)) {
            RunLog.d("union_cache_decorate", "get cache info from each pid, slot: " + slot + " no contain pid");
            return Collections.emptyList();
        }

        RunLog.d("union_cache_decorate", "get cache info from each pid start, slot: " + slot + " , each pid size: " + eachPidSize);

        List<CachedAd<T>> totalCachedAds = new ArrayList<>();

        for (String pid : pids) {
            List<CachedAd<T>> cachedAds = cacheStore.getCachedAds(pid, eachPidSize, invisiblePlacementIds);
            if (CollectionUtils.isEmpty(cachedAds)) {
                continue;
            }

            RunLog.d("union_cache_decorate", "get cache info from each pid, slot: " + slot + " , pid: " + pid + " , find size: "
                    + cachedAds.size() + " , target size: " + eachPidSize);

            totalCachedAds.addAll(cachedAds);
        }

        RunLog.d("union_cache_decorate", "get cache info from each pid, slot: " + slot + " , total size: " + totalCachedAds.size());

        return totalCachedAds;
    }

    @Override
    public synchronized boolean isMergeCacheSlot(String slot) {
        // True only when the slot has at least one cached ad and every one of them is invalid.
        // Example: 3 cached, 3 invalid gives true; no cached ads gives false.
        List<CachedAd<T>> cachedAds = new ArrayList<>();
        Set<String> pids = CacheConfigUtil.getPlacementIds(slot);
        if (!CollectionUtils.isEmpty(pids)) {
            for (String pid : pids) {
                List<CachedAd<T>> ads = cacheStore.getCachedAds(pid, null, null);
                if (!CollectionUtils.isEmpty(ads)) {
                    cachedAds.addAll(ads);
                }
            }
        }

        if (cachedAds.isEmpty()) {
            return false;
        }

        int originSize = cachedAds.size();
        int overdueSize = 0;
        for (CachedAd<T> cachedAd : cachedAds) {
            if (!isValid(cachedAd)) {
                overdueSize++;
            }
        }

        //如果超期数量>=原始数量，则认为超期了
        return overdueSize >= originSize;
    }

    @Override
    public synchronized boolean acceptRecycledAd(AdRequestTask adRequestTask, CachedAd<T> ad) {

        // Returns whether the ad is currently held in the store, after confirming its cache key is
        // a pid of the request's slot.
        if (!isPidInSlot(adRequestTask.getSlotKey(), ad.getCacheKey())) {
            RunLog.d("union_cache_decorate", "contains, slot: " + adRequestTask.getSlotKey() + " no contain pid: " + ad.getCacheKey());
            return false;
        }

        boolean contains = cacheStore.containsAd(ad);

        RunLog.d("union_cache_decorate", "contains, slot: " + adRequestTask.getSlotKey() + " , adnId: " + ad.getAdnId() + " , pid: " + ad.getCacheKey() + " , adId: " + ad.getAdId() + " , contains: " + contains);

        return contains;
    }

    /**
     * An empty pid or a slot with no configured pids always answers false.
     */
    private synchronized boolean isPidInSlot(String slot, String pid) {
        if (StringUtils2.isEmpty(pid)) {
            return false;
        }

        Set<String> pids = CacheConfigUtil.getPlacementIds(slot);
        if (CollectionUtils.isEmpty(pids)) {
            return false;
        }

        return pids.contains(pid);
    }
}
