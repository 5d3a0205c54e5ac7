/*
 * Holds, per slot key, the gift entries found under interaction_configs.gift_config of a real-time
 * config response. It passes a slot's entries to AdRemoteConfigHelper for either a string lookup
 * or a match result.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.service.AdnSpecInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftConfigCache {
    private final Map<String, List<JSONObject>> giftConfigs = new ConcurrentHashMap<>();

    /**
     * Every call builds a new list and replaces the slot's entry. A null response, a missing node
     * or an array with no objects therefore leaves the slot with an empty list rather than its
     * previous gifts.
     */
    public void cacheGifts( final String appSlotKey, JSONObject response) {
        List<JSONObject> configs = new ArrayList<>();
        if (response != null) {
            JSONObject interactionConfig = response.optJSONObject("interaction_configs");
            if (interactionConfig != null) {
                JSONArray listArray = interactionConfig.optJSONArray("gift_config");
                if (listArray != null && listArray.length() > 0) {
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject item = listArray.optJSONObject(i);
                        if (item != null) {
                            configs.add(item);
                        }
                    }
                }
            }
        }
        putGifts(appSlotKey, configs);
    }

    private void putGifts(String appSlotKey, List<JSONObject> configs) {
        if (configs != null) {
            giftConfigs.put(appSlotKey, configs);
        }
    }

    public String queryGift(String appSlotKey, Map<String, String> queryParams) {
        List<JSONObject> configs = giftConfigs.get(appSlotKey);
        return AdRemoteConfigHelper.getConfigValue(configs, queryParams);
    }

    /**
     * Also forwards adnSpecInfo, and returns the helper's MatchedConfig instead of a string.
     */
    public MatchedConfig queryGiftMatch(String appSlotKey, Map<String, String> queryParams, AdnSpecInfo adnSpecInfo) {
        List<JSONObject> configs = giftConfigs.get(appSlotKey);
        return AdRemoteConfigHelper.matchConfig(configs, queryParams, adnSpecInfo);
    }
}
