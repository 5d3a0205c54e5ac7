/*
 * Builds JSON monitoring records for cached ads that leave a cache because they became invalid or
 * went past a slot's size cap, and passes them to WaStatsHelper.statCacheMonitor. There are two
 * parallel paths. reportExpired and reportOversize take CachedAd wrappers and only run when the
 * rerank_cache_stat_enable server switch is on. reportExpiredAds and reportOversizeAds take
 * adapter-format ads and are not gated. Each path turns every ad into one JSON object through
 * buildCacheJson or buildAdJson, drops null results, and hands the array to reportToStats.
 * reportToStats takes the event-level slot, app key and session from the first record.
 */
package com.elravo.sdk.business.cache;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.fetchad.ssp.AdnPriceItem;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheStatsReporter {

    /**
     * Read from server config on every call rather than cached, and defaults to 1, so these
     * reports are on unless the server sets some other value.
     */
    private static boolean isRerankStatEnabled() {
        return SdkConfigContext.getAdContext().getServerConfig().getInt("rerank_cache_stat_enable", 1) == 1;
    }

    /**
     * Defaults to 0, so reporting stays off unless the server sets exactly 1.
     */
    public static boolean isCacheInfoReportEnabled() {
        return SdkConfigContext.getAdContext().getServerConfig().getInt("exload_cache_info_report_enable", 0) == 1;
    }

    //--------- report by CachedAd ----------

    /**
     * Report expired cached ads.
     */
    public static <T> void reportExpired(int type, Map<List<CachedAd<T>>, Integer> expiredMap) {
        if (!isRerankStatEnabled()) {
            return;
        }

        // An empty map produces no report at all, not an empty event.
        if (CollectionUtils.isMapEmpty(expiredMap)) {
            return;
        }

        JSONArray array = new JSONArray();

        Set<Map.Entry<List<CachedAd<T>>, Integer>> entrySet = expiredMap.entrySet();
        // Each key is the list of ads removed from one slot, and its value is how many ads that
        // slot kept. Every record gets that value as cache_count. For example, a slot holding 5
        // ads with 2 invalid gives a key of 2 ads with value 3.
        for (Map.Entry<List<CachedAd<T>>, Integer> entry : entrySet) {
            List<CachedAd<T>> expiredAds = entry.getKey();
            if (CollectionUtils.isEmpty(expiredAds)) {
                continue;
            }

            int remained = entry.getValue();
            for (CachedAd<T> ad : expiredAds) {
                JSONObject jsonObject = buildCacheJson(ad, remained);
                if (jsonObject != null) {
                    array.put(jsonObject);
                }
            }
        }

        // The event-level count is -1 because one array can span several slots; each record's
        // cache_count still carries its own slot's kept count.
        reportToStats("expired", type, array, -1);
    }

    /**
     * Report cached ads dropped for exceeding the maximum cache size.
     */
    public static <T> void reportOversize(int type, List<CachedAd<T>> adList, int remained) {
        if (!isRerankStatEnabled()) {
            return;
        }

        if (CollectionUtils.isEmpty(adList)) {
            return;
        }

        JSONArray array = new JSONArray();
        for (CachedAd<T> ad : adList) {
            JSONObject jsonObject = buildCacheJson(ad, remained);
            if (jsonObject != null) {
                array.put(jsonObject);
            }
        }
        // All ads here come from one list, so the same remained value is used for every record and
        // for the event.
        reportToStats("oversize", type, array, remained);
    }

    /**
     * Report expired adapter-format ads.
     */
    public static void reportExpiredAds(Map<List<AdAdapter>, Integer> expiredAdMap) {
        // Unlike reportExpired, this path does not check the rerank switch.
        if (CollectionUtils.isMapEmpty(expiredAdMap)) {
            return;
        }

        JSONArray array = new JSONArray();

        Set<Map.Entry<List<AdAdapter>, Integer>> entrySet = expiredAdMap.entrySet();
        for (Map.Entry<List<AdAdapter>, Integer> entry : entrySet) {
            List<AdAdapter> expiredAds = entry.getKey();
            if (CollectionUtils.isEmpty(expiredAds)) {
                continue;
            }

            int remained = entry.getValue();
            for (AdAdapter ad : expiredAds) {
                JSONObject jsonObject = buildAdJson(ad, remained);
                if (jsonObject != null) {
                    array.put(jsonObject);
                }
            }
        }

        // Adapter-format events are always sent with type 1, whatever cache produced them.
        reportToStats("expired", 1, array, -1);
    }

    /**
     * Report adapter-format ads dropped for exceeding the maximum cache size.
     */
    public static void reportOversizeAds(List<AdAdapter> adList, int remained) {
        if (CollectionUtils.isEmpty(adList)) {
            return;
        }

        JSONArray array = new JSONArray();
        for (AdAdapter ad : adList) {
            JSONObject jsonObject = buildAdJson(ad, remained);
            if (jsonObject != null) {
                array.put(jsonObject);
            }
        }
        reportToStats("oversize", 1, array, remained);
    }


    /**
     * Only a non-empty array is sent. The slot key, app key and session ID come from the first
     * record alone, so an array mixing slots is filed under the first record's slot. Any failure,
     * such as a first element that is not a JSONObject, is printed and swallowed.
     */
    public static void reportToStats(String eventName, int type, JSONArray jsonArray, int remained) {
        if (jsonArray.length() > 0) {
            try {
                JSONObject firstJson = (JSONObject) jsonArray.get(0);
                String slotKey = "";
                String appKey = "";
                String sessionId = "";
                if (null != firstJson) {
                    slotKey = firstJson.optString("pub");
                    appKey = firstJson.optString("app_key");
                    sessionId = firstJson.optString("session_id");
                }
                WaStatsHelper.statCacheMonitor(eventName, type, slotKey, appKey, sessionId, jsonArray, remained);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private static <T> JSONObject buildCacheJson(CachedAd<T> cachedAd, int remained) {
        if (cachedAd == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adn_id", cachedAd.getAdnId());
            jsonObject.put("pid", cachedAd.getCacheKey());
            jsonObject.put("ad_id", cachedAd.getAdId());
            jsonObject.put("price", cachedAd.getPrice());
            jsonObject.put("priority", cachedAd.getPriority());
            // cache_from carries the rank. The cache sets rank to -1 before evicting an ad, so
            // expired and oversize records from the caches normally show -1.
            jsonObject.put("cache_from", cachedAd.getRank());
            jsonObject.put("iur_type", cachedAd.getCacheType());
            jsonObject.put("session_id", cachedAd.getSessionId());

            // The timing fields are written only when a cache time is set. left_time is lifetime
            // minus age and goes negative after expiry. For example, an expire time of 30000 ms
            // cached 12000 ms ago gives 18000.
            long receiveTime = cachedAd.getCacheTime();
            if (receiveTime > 0) {
                long duration = cachedAd.getExpireTime();
                long leftDuration = duration - (System.currentTimeMillis() - receiveTime);
                jsonObject.put("left_time", leftDuration);
                jsonObject.put("valid_time", cachedAd.getLoadTime());
                jsonObject.put("receive_time", receiveTime);
            }
            jsonObject.put("pub", cachedAd.getSlotKey());
            jsonObject.put("app_key", cachedAd.getAppKey());
            jsonObject.put("cache_count", remained);
            return jsonObject;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike buildCacheJson, this always writes the timing fields, taking lifetime and validity
     * from AdCacheManager3. A null anywhere in the getter chains throws, is caught, and returns
     * null, so that ad is left out of the array.
     */
    public static JSONObject buildAdJson(AdAdapter ad, int remained) {
        if (ad == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adn_id", ad.getAdnInfo().getAdnId());
            jsonObject.put("pid", ad.getAdnInfo().getPlacementId());
            jsonObject.put("ad_id", ad.getAdData().getAdId());
            jsonObject.put("price", ad.getPrice());
            jsonObject.put("priority", new AdnPriceItem(ad).getPriority());
            jsonObject.put("iur_type", ad.getAdData().getIurType());
            jsonObject.put("session_id", ad.getEngine().getSessionId());

            long duration = AdCacheManager3.getCacheDuration(ad.getAdData());
            long receiveTime = ad.getAdData().getCacheTime();
            long leftDuration = duration - (System.currentTimeMillis() - receiveTime);
            long loadValidTime = AdCacheManager3.getValidityDuration(ad.getAdData());

            jsonObject.put("left_time", leftDuration);
            jsonObject.put("valid_time", loadValidTime);
            jsonObject.put("receive_time", receiveTime);
            jsonObject.put("pub", ad.getAdnInfo().getSlotKey());
            jsonObject.put("app_key", ad.getEngine().getAppKey());
            jsonObject.put("cache_count", remained);

            return jsonObject;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return null;
    }
}
