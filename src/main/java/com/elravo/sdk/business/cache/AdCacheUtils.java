package com.elravo.sdk.business.cache;

import android.util.Pair;

import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

public class AdCacheUtils {
    public static <T> List<CachedAd<T>> createCachedAds(AdRequestTask task, List<Pair<T, AdnProductImpl>> ads, int cacheType) {
        return AdCacheManager3.createCachedAds(task, ads, cacheType);
    }

    public static CacheEntry getEntry(Object o) {
        return AdCacheManager3.getEntry(o);
    }
}
