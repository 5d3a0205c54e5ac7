/*
 * Caches, per slot key, the horizontal_scrolling entries of a real-time config response and
 * answers lookups on them. RealTimeConfig fills it after each fetch and routes queries whose
 * remoteTag is 2 to the two query methods. The selection itself is left to AdRemoteConfigHelper.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.service.AdnSpecInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorizontalScrollCache {
    /**
     * Maps slot key to entries. As a ConcurrentHashMap it allows writes from the network callback
     * and reads from other threads to overlap, and a null slot key throws.
     */
    private final Map<String, List<JSONObject>> horizontalScrollConfigs = new ConcurrentHashMap<>();

    /**
     * Each fetch fully replaces the slot's list. For example, an array of three items where one is
     * a number stores two objects, and a response without the node stores an empty list.
     */
    public void cacheHorizontalScroll( final String appSlotKey, JSONObject response) {
        List<JSONObject> scrollList = new ArrayList<>();
        if (response != null) {
            JSONObject interactionConfigs = response.optJSONObject("interaction_configs");
            if (interactionConfigs != null) {
                JSONArray scrollArray = interactionConfigs.optJSONArray("horizontal_scrolling");
                if (scrollArray != null && scrollArray.length() > 0) {
                    for (int i = 0; i < scrollArray.length(); i++) {
                        JSONObject scroll = scrollArray.optJSONObject(i);
                        if (scroll != null) {
                            scrollList.add(scroll);
                        }
                    }
                }
            }
        }
        putHorizontalScroll(appSlotKey, scrollList);
    }

    private void putHorizontalScroll(String appSlotKey, List<JSONObject> configs) {
        if (configs != null) {
            horizontalScrollConfigs.put(appSlotKey, configs);
        }
    }

    public String queryHorizontalScroll(String appSlotKey, Map<String, String> queryParams) {
        List<JSONObject> configs = horizontalScrollConfigs.get(appSlotKey);
        return AdRemoteConfigHelper.getConfigValue(configs, queryParams);
    }

    public MatchedConfig queryHorizontalScrollMatch(String appSlotKey, Map<String, String> queryParams, AdnSpecInfo adnSpecInfo) {
        List<JSONObject> configs = horizontalScrollConfigs.get(appSlotKey);
        return AdRemoteConfigHelper.matchConfig(configs, queryParams, adnSpecInfo);
    }
}
