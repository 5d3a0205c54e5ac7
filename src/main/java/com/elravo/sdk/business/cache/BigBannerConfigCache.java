/*
 * Keeps, per slot key, the big-banner interaction entries taken from a real-time config response
 * and answers lookups against them. Each response is unpacked into a new list that replaces
 * whatever the slot held before. Both query methods pass the slot's current list to
 * AdRemoteConfigHelper, which does the selection.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.service.AdnSpecInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigBannerConfigCache {
    /**
     * Keyed by slot key, and ConcurrentHashMap rejects null keys, so every method here needs a
     * non-null appSlotKey.
     */
    private final Map<String, List<JSONObject>> bigBannerConfigs = new ConcurrentHashMap<>();

    /**
     * Only objects inside interaction_configs.big_banner are kept, and array items that are not
     * objects are skipped. A null response or a missing node still stores an empty list, which
     * clears the slot's earlier entries.
     */
    public void cacheBigBanner( final String appSlotKey, JSONObject response) {
        List<JSONObject> bigBannerList = new ArrayList<>();
        if (response != null) {
            JSONObject interactionConfig = response.optJSONObject("interaction_configs");
            if (interactionConfig != null) {
                JSONArray bigBannerArray = interactionConfig.optJSONArray("big_banner");
                if (bigBannerArray != null && bigBannerArray.length() > 0) {
                    for (int i = 0; i < bigBannerArray.length(); i++) {
                        JSONObject bigBanner = bigBannerArray.optJSONObject(i);
                        if (bigBanner != null) {
                            bigBannerList.add(bigBanner);
                        }
                    }
                }
            }
        }
        putConfigs(appSlotKey, bigBannerList);
    }

    private void putConfigs(String appSlotKey, List<JSONObject> configs) {
        if (configs != null) {
            bigBannerConfigs.put(appSlotKey, configs);
        }
    }

    public String queryBanner(String appSlotKey, Map<String, String> queryParams) {
        List<JSONObject> configs = bigBannerConfigs.get(appSlotKey);
        return AdRemoteConfigHelper.getConfigValue(configs, queryParams);
    }

    public MatchedConfig queryBannerMatch(String appSlotKey, Map<String, String> queryParams, AdnSpecInfo adnSpecInfo) {
        List<JSONObject> configs = bigBannerConfigs.get(appSlotKey);
        return AdRemoteConfigHelper.matchConfig(configs, queryParams, adnSpecInfo);
    }
}
