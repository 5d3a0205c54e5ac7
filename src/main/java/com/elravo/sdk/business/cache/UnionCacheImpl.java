/*
 * Holds cached ads in one list per pid key and offers take, peek, insert, remove and count
 * operations on those lists. cacheAds keeps each list sorted and free of duplicates as judged by
 * AdCacheManager3.containsCachedAd, so takeAds and getCachedAds read from the front in sort order.
 * All methods except getAdCount are synchronized on this instance.
 */
package com.elravo.sdk.business.cache;

import android.text.TextUtils;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.fetchad.ssp.SspFetchAdExecutor;
import com.elravo.sdk.util.ErrorReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 pid 存取缓存的广告实体
 */

public class UnionCacheImpl<T> {

    /**
     * Lists are created on first insert and are never removed from the map, even when emptied.
     */
    private final Map<String, List<CachedAd<T>>> adsByPid;

    public UnionCacheImpl() {
        adsByPid = new HashMap<>();
    }


    /**
     * 取出指定的缓存, 队列中的缓存会被移除
     *
     * @param pid 查询的广告位id
     * @param num 取出的数量, null代表全部
     * @return 所有的缓存, 如果没有查询到, 返回空队列
     */
    public synchronized List<CachedAd<T>> takeAds(String pid, Integer num) {

        // Removes from the front of the pid's list. Example: num 2 on a list of 5 removes and
        // returns the first 2 and leaves 3; null num takes all 5. A missing or empty list returns
        // a new empty list.
        if (num != null && num <= 0) {
            return Collections.emptyList();
        }

        List<CachedAd<T>> pidAds = new ArrayList<>();

        List<CachedAd<T>> originCachedAds = adsByPid.get(pid);
        if (originCachedAds == null || originCachedAds.isEmpty()) {
            return new ArrayList<>();
        }

        int cacheNum = originCachedAds.size();
        if (num != null) {
            cacheNum = Math.min(num, originCachedAds.size());
        }
        for (int i = 0; i < cacheNum; i++) {
            CachedAd<T> cachedAd = originCachedAds.remove(0);
            pidAds.add(cachedAd);
        }

        return pidAds;
    }

    /**
     * 取出指定的广告实体, 队列中的缓存会被移除
     *
     * @param pid 查询的广告位id
     * @param num 取出的数量, null代表全部
     * @return 所有的广告实体, 如果没有查询到, 返回空队列
     */
    public synchronized List<T> pollAds(String pid, Integer num) {
        // Same removal as takeAds, but only the wrapped ad payloads are returned.
        List<CachedAd<T>> cachedAdList = takeAds(pid, num);

        List<T> result = new ArrayList<>();

        for (CachedAd<T> cachedAd : cachedAdList) {
            result.add(cachedAd.getAd());
        }

        return result;
    }


    /**
     * 将 1 个或多个来自同一 PID 的缓存广告实体放入缓存
     *
     * @param cachedAdList 来自同一 PID 的缓存广告实体列表
     */
    public synchronized void cacheAds(List<CachedAd<T>> cachedAdList) {

        // The pid comes from the first element; later elements with another cache key are reported
        // through ErrorReporter.fail and skipped. New ads get recycle(false) and rank 3,
        // duplicates are ignored, and the whole list is re-sorted after each call.
        if (CollectionUtils.isEmpty(cachedAdList)) {
            return;
        }

        String pid = cachedAdList.get(0).getCacheKey();
        List<CachedAd<T>> pidAds = adsByPid.get(pid);

        if (pidAds == null) {
            pidAds = new ArrayList<>();
            adsByPid.put(pid, pidAds);
        }

        for (CachedAd<T> neoCachedAd : cachedAdList) {
            if (!TextUtils.equals(pid, neoCachedAd.getCacheKey())) {
                ErrorReporter.fail("diff pid: " + pid + " , entity pid: " + neoCachedAd.getCacheKey());
                continue;
            }
            if (!AdCacheManager3.containsCachedAd(pidAds, neoCachedAd)) {
                neoCachedAd.recycle(false);
                neoCachedAd.setRank(3);

                pidAds.add(neoCachedAd);

                RunLog.d("union_cache_impl", "cache ad, slot: " + neoCachedAd.getSlotKey() + " ,pid = " + neoCachedAd.getCacheKey());
            }
        }

        SspFetchAdExecutor.sort(pidAds);

        RunLog.d("union_cache_impl", "cacheAd: pid = " + pid + " , total cache size = " + pidAds.size());
    }

    /**
     * 获取指定广告位的广告实体的缓存
     * 如果 size 为 null 的话, 将会把所有都返回
     *
     * @param pid  要查询的广告位
     * @param size 获取的数量
     * @return 所有的缓存, 如果没有查询到, 返回空队列
     */
    public synchronized List<CachedAd<T>> getCachedAds(String pid, Integer size, List<String> invisiblePlacementIds) {

        // Returns a new list, so callers may modify it without touching the store. adnId is
        // compared as a string against invisiblePlacementIds, and size caps how many are added
        // after those skips.
        if (CollectionUtils.isMapEmpty(adsByPid)) {
            return Collections.emptyList();
        }

        if (size != null && size <= 0) {
            return Collections.emptyList();
        }

        List<CachedAd<T>> totalCacheAd = adsByPid.get(pid);
        if (CollectionUtils.isEmpty(totalCacheAd)) {
            return Collections.emptyList();
        }

        List<CachedAd<T>> result = new ArrayList<>();

        for (CachedAd<T> cachedAd : totalCacheAd) {
            if (AdCacheManager3.containsCachedAd(result, cachedAd)) {
                continue;
            }
            if (!CollectionUtils.isEmpty(invisiblePlacementIds) && invisiblePlacementIds.contains("" + cachedAd.getAdnId())) {
                RunLog.d("union_cache_impl", "get cache info by pid, slot: " + cachedAd.getSlotKey() + " , pid: " + pid + " , adnId: "
                        + cachedAd.getAdnId() + " , is in black list");
                continue;
            }

            result.add(cachedAd);
            if (size != null && result.size() >= size) {
                break;
            }
        }

        return result;
    }


    /**
        * 移除指定的广告实体
        *
        * @param cachedAd 指定的广告实体
        * @return 是否有移除
        */
    public synchronized boolean removeAd(CachedAd<T> cachedAd) {
        // Removal uses the list's equals-based remove, while cacheAds and containsAd use
        // containsCachedAd to match.
        List<CachedAd<T>> cachedAds = adsByPid.get(cachedAd.getCacheKey());
        if (!CollectionUtils.isEmpty(cachedAds)) {
            return cachedAds.remove(cachedAd);
        }
        return false;
    }

    /**
     * 是否包含指定的广告实体
     *
     * @param cachedAd 指定的广告实体
     * @return 是否包含
     */
    public synchronized boolean containsAd(CachedAd<T> cachedAd) {
        // Looks only in the list of the ad's own cache key.
        List<CachedAd<T>> cachedAds = adsByPid.get(cachedAd.getCacheKey());
        return cachedAds != null && AdCacheManager3.containsCachedAd(cachedAds, cachedAd);
    }

    /**
     * 获取指定 PID 缓存广告实体数量
     *
     * @param pid 指定的 PID
     * @return 缓存广告实体个数
     */
    public int getAdCount(String pid) {
        // Counts every stored ad of the pid, whether valid or not.
        List<CachedAd<T>> cachedAds = adsByPid.get(pid);
        return cachedAds != null ? cachedAds.size() : 0;
    }
}
