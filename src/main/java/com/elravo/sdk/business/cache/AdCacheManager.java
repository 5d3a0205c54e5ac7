package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.ArrayList;
import java.util.List;

/** Cache shelf steps of a bid: cached ads joining it, returning the unused ones, refilling. */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public List<AdAdapter> getCachedAds(AdRequestTask task) {
        List<AdAdapter> ads = InsuranceCacheManager.getInstance().getBidCacheAds(task);
        return ads == null ? new ArrayList<AdAdapter>() : ads;
    }

    /** Puts the cached ads that lost the bid back on the shelf. */
    public static void updateCacheAds(List<AdAdapter> cacheAds, List<AdAdapter> winners, List<AdAdapter> banCacheAds) {
        if (cacheAds != null && !cacheAds.isEmpty()) {
            InsuranceCacheManager.revertAds(cacheAds, winners, banCacheAds);
        }
    }

    public static void onBidFinished(AdRequestTask task, List<AdAdapter> winners, List<AdAdapter> all, List<AdAdapter> banCacheAds, boolean isMergeSlot) {
        List<AdAdapter> unused = new ArrayList<>();
        for (AdAdapter ad : all) {
            if (!winners.contains(ad)) {
                unused.add(ad);
            }
        }
        InsuranceCacheManager.fetchExtraAds(task, winners, banCacheAds, unused, !isMergeSlot);
        AdReuseCacheService.getInstance().onBidComplete(task, winners);
    }
}
