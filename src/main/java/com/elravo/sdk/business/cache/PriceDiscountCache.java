/*
 * Caches, per slot key, the price_discount entries of a real-time config response and answers
 * string lookups on them through AdRemoteConfigHelper. RealTimeConfig routes remoteTag 3 here.
 */
package com.elravo.sdk.business.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceDiscountCache {
    private final Map<String, List<JSONObject>> priceDiscounts = new ConcurrentHashMap<>();

    public void cachePriceDiscounts( final String appSlotKey, JSONObject response) {
        List<JSONObject> configs = new ArrayList<>();
        if (response != null) {
            // Unlike the other interaction caches, this array is read from the top level of the
            // response, not from interaction_configs.
            JSONArray configArray = response.optJSONArray("price_discount");
            if (configArray != null && configArray.length() > 0) {
                for (int i = 0; i < configArray.length(); i++) {
                    JSONObject config = configArray.optJSONObject(i);
                    if (config != null) {
                        configs.add(config);
                    }
                }
            }
        }
        // Always replaces the slot's entry, so a null response leaves an empty list in place of
        // the older discounts.
        putPriceDiscounts(appSlotKey, configs);
    }

    private void putPriceDiscounts(String appSlotKey, List<JSONObject> configs) {
        if (configs != null) {
            priceDiscounts.put(appSlotKey, configs);
        }
    }

    public String queryPriceDiscount(String appSlotKey, Map<String, String> queryParams) {
        List<JSONObject> configs = priceDiscounts.get(appSlotKey);
        return AdRemoteConfigHelper.getConfigValue(configs, queryParams);
    }
}
