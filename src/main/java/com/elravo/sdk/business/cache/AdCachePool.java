package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

/** Marks the ads handed out to a request as used. */
public class AdCachePool {
    private static final AdCachePool INSTANCE = new AdCachePool();

    public static AdCachePool getInstance() {
        return INSTANCE;
    }

    public void onAdsDispatched(AdRequestTask task, List<AdAdapter> ads) {
        if (ads == null) {
            return;
        }
        for (AdAdapter ad : ads) {
            CacheEntry e = ad == null ? null : AdCacheManager3.getOrCreateEntry(ad.getRawAd(), 0, task.getSessionId(), 0);
            if (e != null) {
                e.used = true;
            }
        }
    }
}
