/*
 * Turns ad adapters and raw ad/product pairs into CachedAd records, computes their expiry and
 * validity durations from layered configuration, and rebuilds adapters from cached ads by finding
 * the matching ADN config for a request. createCachedAd wraps one adapter and delegates to
 * createCachedAds, which fills a builder from each product and asks the ad load service for extra
 * info on products lacking struct info. A static, insertion-ordered map keyed by object hash code
 * holds CacheEntry records and is trimmed to 500 entries when entries are created. The grouping
 * and containment helpers work on cached-ad lists that have already been built.
 */
package com.elravo.sdk.business.cache;

import android.text.TextUtils;
import android.util.Pair;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.AdnCreator;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.ssp.SspFetchAdExecutor;
import com.elravo.sdk.business.struct.AdvertiserInfo;
import com.elravo.sdk.service.AdLoadService;
import com.elravo.sdk.service.EmptyAdLoadCallback;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Helpers for building, grouping and matching cached ads.
 */
public class AdCacheManager3 {

    /**
     * cache entries keyed by the hash code of their object.
     */
    private static final Map<Integer, CacheEntry> cacheMap = new LinkedHashMap<>();

    /**
     * create a CachedAd by an adapter.
     *
     * @param cacheType   cache type.
     */
    public static <T> CachedAd<T> createCachedAd(AdRequestTask requestTask, AdAdapter adAdapter, int cacheType) {
        // Wraps the single adapter as a one-element pair list so the shared builder path applies;
        // a null raw ad or null product makes that pair be dropped, so the result is then null.
        if (adAdapter == null) {
            return null;
        }
        List<Pair<T, AdnProductImpl>> pairs = new ArrayList<>();
        // The raw ad is cast unchecked to T, so the caller's T must match the adapter's raw ad
        // type.
        pairs.add(new Pair<>((T) adAdapter.getRawAd(), adAdapter.getAdData()));
        List<CachedAd<T>> cachedAds = createCachedAds(requestTask, pairs, cacheType);
        return !CollectionUtils.isEmpty(cachedAds) ? cachedAds.get(0) : null;
    }

    /**
     * parse adList to cachedAds.
     *
     * @param cacheType   cache type.
     */
    public static <T> List<CachedAd<T>> createCachedAds(AdRequestTask requestTask, List<Pair<T, AdnProductImpl>> adList, int cacheType) {
        // A null or empty input yields null rather than an empty list, so callers must null-check
        // the result.
        if (CollectionUtils.isEmpty(adList)) {
            return null;
        }
        List<CachedAd<T>> cachedAdList = new ArrayList<>();
        Map<AdnProductImpl, CachedAd<T>> requireExtraInfoMap = new HashMap<>(8);
        for (Pair<T, AdnProductImpl> pair : adList) {
            // Pairs missing either the ad or its product are skipped without notice, so the output
            // may be shorter than the input.
            if (pair.first == null || pair.second == null) {
                continue;
            }
            AdnProductImpl adnProduct = pair.second;
            AdvertiserInfo info = adnProduct.getStructInfo();
            // Without struct info the trace id is an empty string and the product is queued for
            // extra-info loading below.
            String traceId = info != null ? info.traceId : "";
            // Create time and load time receive the millisecond results of getCacheDuration and
            // getValidityDuration; getAdnInfo() is dereferenced for the count and inside
            // getValidityDuration, so it must be non-null.
            CachedAd<T> cachedAd = new CachedAd.Builder<T>()
                    .setSlotKey(adnProduct.getSlotKey())
                    .setAdnId(adnProduct.getAdnId())
                    .setCacheKey(adnProduct.getPlacementId())
                    .setPrice(adnProduct.getPrice())
                    .setCount(adnProduct.getAdnInfo().getCacheCount())
                    .setAd(pair.first)
                    .setAdId(adnProduct.getAdnIconUrl())
                    .setTraceId(traceId)
                    .setSessionId(requestTask != null ? requestTask.getSessionId() : "")
                    .setPosition(adnProduct.getRenderType())
                    .setAppKey(adnProduct.getAppKey())
                    .setThreshold(adnProduct.getWinPrice())
                    .setRecycler(adnProduct.getTemplateCache())
                    .setCreateTime(getCacheDuration(adnProduct))
                    .setLoadTime(getValidityDuration(adnProduct))
                    .setPriority(adnProduct.getFloorPrice())
                    .setCacheType(cacheType)
                    .setCacheMode(adnProduct.getDisplayType())
                    .build();
            cachedAdList.add(cachedAd);
            if (info == null) {
                // Keyed by product, so a product appearing twice keeps only its last CachedAd
                // here, though both stay in the returned list.
                requireExtraInfoMap.put(pair.second, cachedAd);
            }
        }
        // products without struct info are handed to the ad load service
        if (requestTask != null && !CollectionUtils.isEmptyMap(requireExtraInfoMap)) {
            ArrayList<AdnProductImpl> productImpls = new ArrayList<>(requireExtraInfoMap.keySet());
            AdLoadService service = ServiceBootstrap.getProService().getAdLoadService();
            if (service != null) {
                // The empty callback makes this fire-and-forget: the built list is returned
                // without waiting. Nothing is requested without a request task or when the service
                // is null.
                service.loadExtraInfo(requestTask, productImpls, new EmptyAdLoadCallback() {
                });
            }
        }
        return cachedAdList;
    }

    /**
     * Distinct objects with equal hash codes share one entry; a null object returns null.
     */
    public static CacheEntry getEntry(Object o) {
        if (o == null){
            return null;
        }
        return cacheMap.get(o.hashCode());
    }

    /**
     * Synchronized so creating and trimming the shared map happen atomically for callers of this
     * method.
     */
    public static synchronized CacheEntry getOrCreateEntry(Object o, int adType, String sessionId, int priority) {
        if (o == null) {
            return null;
        }
        int key = o.hashCode();
        // An existing entry is kept, so sessionId and priority from later calls are ignored, while
        // showCount is set to adType on every call.
        if (cacheMap.get(key) == null) {
            cacheMap.put(key, new CacheEntry(adType, sessionId, priority));
        }
        CacheEntry cacheEntry = cacheMap.get(key);
        if (cacheEntry != null) {
            cacheEntry.setShowCount(adType);
        }
        // keep at most 500 entries, dropping the oldest first
        Iterator<Integer> iterator = cacheMap.keySet().iterator();
        // The oldest key is the first in the LinkedHashMap's insertion order; for example, at 501
        // entries one iteration removes the first-inserted key. Removal goes through the iterator
        // so the map is not changed behind it.
        while (cacheMap.size() > 500) {
            iterator.next();
            iterator.remove();
        }
        return cacheEntry;
    }

    public static AdnInfo findConfig(AdRequestTask task, CachedAd cachedAd) {
        // Walks the slot's ADN config nodes in order and returns the first AdnInfo that
        // parseNodeAdns yields for the cached ad's cache key. It returns null when the slot has no
        // config array or no node matches. The task and its ad context must be non-null.
        JSONArray jsonArray = task.getAdContext().getServerConfig().getAdnConfigArray(task.getSlotKey());
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                List<AdnInfo> list = SspFetchAdExecutor.parseNodeAdns(jsonArray.optJSONObject(i), task, i, cachedAd.getCacheKey());
                if (list.size() > 0) {
                    return list.get(0);
                }
            }
        }
        return null;
    }

    /**
     * cache expire time.
     */
    public static <T> long getCacheDuration(AdnProductImpl product) {
        // Uses three fallbacks, and the first positive one wins as is: the per-slot cache config,
        // then the ADN info's expire time, then a server value in seconds. Example: if the first
        // two give 0 and the server has no key, 30 * 60 = 1800 s becomes 1,800,000 ms.
        long duration = CacheConfigUtil.getCacheExpireMillis(product.getSlotKey(), product.getAdnId(), product.getCreateType());
        if (duration > 0) {
            return duration;
        }
        duration = product.getAdnInfo().getCacheExpireTime();
        if (duration > 0) {
            return duration;
        }
        return SdkConfigContext.getAdContext().getServerConfig().getLong(product.getSlotKey(), "noah_extraL_duration_" + product.getAdnInfo().getAdnName(), 30 * 60) * 1000L;
    }

    /**
     * valid time.
     *
     * @param product the ad.
     * @return time with millisecond.
     */
    public static long getValidityDuration(AdnProductImpl product) {
        String slotKey = product.getAdnInfo().getSlotKey();
        String at;
        long defaultValue;
        // Maps the API type to a config suffix and a default in seconds; a server value under
        // noah_extral_validity_ plus that suffix overrides the default. The result is scaled to
        // ms. Example: type 7 defaults to 180 s, giving 180000 ms, and types 2, 3 and 4 share the
        // banner suffix. Unknown types default to -1, giving -1000 unless configured.
        switch (product.getAdnInfo().getApiType()) {
            case 1:
                defaultValue = 10 * 60;
                at = "native";
                break;
            case 2:
            case 3:
            case 4:
                defaultValue = 10 * 60;
                at = "banner";
                break;
            case 5:
                defaultValue = 10 * 60;
                at = "intersititial";
                break;
            case 6:
                defaultValue = 10 * 60;
                at = "reward";
                break;
            case 7:
                defaultValue = 3 * 60;
                at = "splash";
                break;
            case 8:
                defaultValue = 10 * 60;
                at = "draw";
                break;
            case 9:
                defaultValue = 10 * 60;
                at = "fullscreen";
                break;
            default:
                defaultValue = -1;
                at = "";
                break;
        }
        return SdkConfigContext.getAdContext().getServerConfig().getLong(slotKey, "noah_extral_validity_" + at, defaultValue) * 1000;
    }

    /**
     * group adapters by slot key.
     */
    public static Map<String, List<AdAdapter>> groupAdaptersBySlot(List<AdAdapter> adapters) {
        // Lists keep input order, but the HashMap does not preserve slot order. The input list and
        // each adapter's AdnInfo must be non-null, and a null slot key forms its own group.
        Map<String, List<AdAdapter>> groupMap = new HashMap<>();
        for (AdAdapter adapter : adapters) {
            String slotKey = adapter.getAdnInfo().getSlotKey();
            List<AdAdapter> list = groupMap.get(slotKey);
            if (list == null) {
                list = new ArrayList<>();
                groupMap.put(slotKey, list);
            }
            list.add(adapter);
        }
        return groupMap;
    }

    /**
     * group cached ads by slot key.
     */
    public static <T> Map<String, List<CachedAd<T>>> groupCachedAdsBySlot(List<CachedAd<T>> cachedAds) {
        Map<String, List<CachedAd<T>>> groupMap = new HashMap<>();
        for (CachedAd<T> cachedAd : cachedAds) {
            // Same grouping as groupAdaptersBySlot, keyed by the slot key stored on each cached
            // ad.
            String slotKey = cachedAd.getSlotKey();
            List<CachedAd<T>> list = groupMap.get(slotKey);
            if (list == null) {
                list = new ArrayList<>();
                groupMap.put(slotKey, list);
            }
            list.add(cachedAd);
        }
        return groupMap;
    }

    /**
     * group cached ads by cache key.
     */
    public static <T> Map<String, List<CachedAd<T>>> groupCachedAdsByType(List<CachedAd<T>> cachedAds) {
        Map<String, List<CachedAd<T>>> groupMap = new HashMap<>(4);
        for (CachedAd<T> cachedAd : cachedAds) {
            // The key is the placement id that createCachedAds stored as the cache key; the
            // initial capacity of 4 only sizes the map.
            String cacheType = cachedAd.getCacheKey();
            List<CachedAd<T>> list = groupMap.get(cacheType);
            if (list == null) {
                list = new ArrayList<>();
                groupMap.put(cacheType, list);
            }
            list.add(cachedAd);
        }
        return groupMap;
    }

    /**
     * regenerate an ad adapter.
     */
    public static <T> AdAdapter generateAdapter(CachedAd<T> cachedAd, AdRequestTask requestTask) {
        // Resolves the ADN config for this request, creates a fresh ADN instance and lets it
        // generate adapters from the cached ad; only the first generated adapter is returned.
        AdnInfo adnInfo = findConfig(requestTask, cachedAd);
        if (adnInfo == null) {
            return null;
        }
        BaseAdn adn = AdnCreator.createAdnInstance(adnInfo, requestTask);
        if (adn != null) {
            // Any exception while generating is caught, and the method then falls through to
            // return null.
            try {
                adn.generateAdAdapterByAdEntity(cachedAd);
                List<AdAdapter> adAdapters = adn.getAdAdapters();
                if (adAdapters != null && !adAdapters.isEmpty()) {
                    return adAdapters.get(0);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        return null;
    }

    /**
     * build cached ad key.
     */
    public static  <T> String buildCacheKey(CachedAd<T> cachedAd) {
        // With a positive cache time the key is cacheTime_adHash; for example, cache time 5000 and
        // ad hash 42 give "5000_42", otherwise just "42". A cached ad with no ad falls back to the
        // CachedAd's own hashCode.
        if (cachedAd.getAd() != null) {
            if (cachedAd.getCacheTime() > 0) {
                return cachedAd.getCacheTime() + "_" + cachedAd.getAd().hashCode();
            }
            return String.valueOf(cachedAd.getAd().hashCode());
        }
        return String.valueOf(cachedAd.hashCode());
    }

    public static <T> boolean containsCachedAd(List<CachedAd<T>> list, CachedAd<T> cachedAd) {
        // When enabled, a cached ad also counts as contained if any item yields the same
        // buildCacheKey. Two wrappers around the same ad object with equal cache times therefore
        // match even when equals differs. This costs one key build per item.
        if (isUnifiedContainsEnabled()) {
            if (list.contains(cachedAd)) {
                return true;
            }
            String contentKey = buildCacheKey(cachedAd);
            for (CachedAd<T> item : list) {
                if (TextUtils.equals(buildCacheKey(item), contentKey)) {
                    return true;
                }
            }
            return false;
        } else {
            return list.contains(cachedAd);
        }
    }

    public static boolean isUnifiedContainsEnabled() {
        // The switch defaults to 1, so the content-key comparison stays on unless the server
        // config sets another value.
        return SdkConfigContext.getAdContext().getServerConfig().getInt("cache_unified_contains", 1) == 1;
    }
}
