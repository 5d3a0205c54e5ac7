package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.AdnSpecInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Entry to the real-time (per request) remote config: matching, discounts, adn block list. */
public class AdCacheManager2 {
    private static final AdCacheManager2 INSTANCE = new AdCacheManager2();

    public static AdCacheManager2 getInstance() {
        return INSTANCE;
    }

    private RealTimeConfig rtc() {
        return RealTimeConfig.getInstance();
    }

    public void onConfigReady(AdRequestTask task) {
        rtc().fetchConfig(task, null);
    }

    public String getValue(String slotKey, Map<String, String> params) {
        return rtc().queryString(slotKey, params);
    }

    public String getLocalValue(String slotKey, Map<String, String> params) {
        return getValue(slotKey, params);
    }

    public String getDiscount(String slotKey, Map<String, String> params) {
        return getValue(slotKey, params);
    }

    public MatchedConfig queryMatch(String slotKey, Map<String, String> params, AdnSpecInfo info) {
        return rtc().queryMatchResult(slotKey, params, info);
    }

    public MatchedConfig matchConfig(String slotKey, Map<String, String> params, AdnSpecInfo info) {
        return queryMatch(slotKey, params, info);
    }

    public MatchedConfig findMatchedConfig(String slotKey, Map<String, String> params, AdnSpecInfo info) {
        return queryMatch(slotKey, params, info);
    }

    public MatchedConfig getLocalConfig(String slotKey, Map<String, String> params, AdnSpecInfo info) {
        return queryMatch(slotKey, params, info);
    }

    public ConfigEntry getEntry(String slotKey, Map<String, String> params, AdnSpecInfo info) {
        MatchedConfig m = queryMatch(slotKey, params, info);
        if (m == null) {
            return null;
        }
        ConfigEntry e = new ConfigEntry();
        e.value = m.value;
        e.matchedItem = m.matchedItem;
        return e;
    }

    public List<AdAdapter> filterBlockedAdapters(List<AdAdapter> ads, JSONObject config) {
        return rtc().filterAdapters(ads, config);
    }

    public boolean isFiltered(AdAdapter ad) {
        return rtc().isFiltered(ad);
    }

    /** An ad already handed out to a request (see AdCachePool). */
    public boolean isLoaded(AdAdapter ad) {
        CacheEntry e = ad == null ? null : AdCacheManager3.getEntry(ad.getRawAd());
        return e != null && e.used;
    }

    /** The ads of the list that come from a cache shelf. */
    public List<AdAdapter> extractCachedAdapters(List<AdAdapter> ads) {
        List<AdAdapter> out = new ArrayList<>();
        if (ads != null) {
            for (AdAdapter ad : ads) {
                if (ad != null && AdCacheManager3.getEntry(ad.getRawAd()) != null) {
                    out.add(ad);
                }
            }
        }
        return out;
    }
}
