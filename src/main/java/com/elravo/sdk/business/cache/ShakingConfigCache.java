/*
 * Holds, per slot key, the shaking entries found under an ad item's interaction_configs and
 * formats them through AdRemoteConfigHelper with caller-supplied params. Each store replaces the
 * slot's previous list, so an item without shaking entries leaves an empty list rather than old
 * configs.
 */
package com.elravo.sdk.business.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakingConfigCache {

    private final Map<String, List<JSONObject>> cacheMap = new ConcurrentHashMap<>();

    /**
     * A null adItem, a missing interaction_configs or a missing shaking array all store an empty
     * list. Array elements that are not JSON objects are skipped.
     */
    public void storeShakingConfigs(String slotKey, JSONObject adItem) {
        List<JSONObject> configs = new ArrayList<>();
        if (adItem != null) {
            JSONObject interactionConfigs = adItem.optJSONObject("interaction_configs");
            if (interactionConfigs != null) {
                JSONArray shakingArray = interactionConfigs.optJSONArray("shaking");
                if (shakingArray != null && shakingArray.length() > 0) {
                    for (int index = 0; index < shakingArray.length(); index++) {
                        JSONObject j = shakingArray.optJSONObject(index);
                        if (j != null) {
                            configs.add(j);
                        }
                    }
                }
            }
        }
        putConfigs(slotKey, configs);
    }
    private void putConfigs(String slotKey, List<JSONObject> configs) {
        // storeShakingConfigs always passes a list. ConcurrentHashMap.put throws on a null
        // slotKey.
        if (null == configs) {
            return;
        }
        cacheMap.put(slotKey, configs);
    }
    /**
     * configs is null for a slot that was never stored.
     */
    public String formatConfigs(String slotKey, Map<String, String> params) {
        List<JSONObject> configs = cacheMap.get(slotKey);
        return AdRemoteConfigHelper.getConfigValue(configs, params);
    }

}
