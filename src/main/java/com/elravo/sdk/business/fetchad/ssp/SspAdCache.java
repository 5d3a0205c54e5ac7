/*
 * Keeps ads from earlier SSP fetches in a static map keyed by slot key, so a later request for the
 * same slot can consume them. All map access locks on the map itself. When a slot already has a
 * list, new ads are merged into it and the list is re-sorted by priority. A poll copies the list,
 * drops ads that fail both filters, and then removes the slot entry.
 */
package com.elravo.sdk.business.fetchad.ssp;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.AdCacheManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * slotKey → 广告列表的缓存，供下次请求消费
 */
public class SspAdCache {

    private static final Map<String, List<AdAdapter>> cachedAdsBySlot = new HashMap<>();

    public static void cacheAds(List<AdAdapter> ads) {
        if (ads == null || ads.isEmpty()) return;
        AdAdapter first = ads.get(0);
        // Only the first ad is checked, against the API type and the floor price. The other ads in
        // the list are stored as they are.
        if (first.getAdnInfo().getApiType() != 7) return;
        if (first.getPrice() < first.getAdnInfo().getFloorPrice()) return;
        String slotKey = first.getAdnInfo().getSlotKey();
        synchronized (cachedAdsBySlot) {
            List<AdAdapter> existing = cachedAdsBySlot.get(slotKey);
            if (existing == null) {
                // The caller's list object is stored, so any later merge for this slot adds into
                // that same list.
                cachedAdsBySlot.put(slotKey, ads);
            } else {
                existing.addAll(ads);
                SspFetchAdExecutor.sortAdaptersByPriority(existing);
            }
        }
    }

    public static List<AdAdapter> pollCachedAds(String slotKey) {
        List<AdAdapter> result = new ArrayList<>();
        List<AdAdapter> cached;
        synchronized (cachedAdsBySlot) {
            cached = cachedAdsBySlot.get(slotKey);
            // The list is copied under the lock so that filtering can run without holding it.
            if (cached != null) cached = new ArrayList<>(cached);
        }
        if (cached != null) {
            for (AdAdapter ad : cached) {
                if (!AdCacheManager2.getInstance().isFiltered(ad)) {
                    result.add(ad);
                }
            }
        }
        com.elravo.sdk.business.fetchad.FetchAdFilter.filter(null, result); // 复用缓存时再次过滤
        // The slot entry is removed even when every ad was filtered out. A slot with nothing
        // cached yields an empty list.
        clearCachedAds(slotKey);
        return result;
    }

    public static void clearCachedAds(String slotKey) {
        synchronized (cachedAdsBySlot) {
            cachedAdsBySlot.remove(slotKey);
        }
    }
}
