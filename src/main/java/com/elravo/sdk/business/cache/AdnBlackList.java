/*
 * Keeps, per slot key, a list of blocked ADN id strings read from the adn_black_list array of a
 * config, and uses it to decide whether adapters are blocked. A check first reads the
 * noah_adn_block switch (default 1, on) for the adapter's engine slot key. It then looks up the
 * ADN id under the slot key of the adapter's AdnInfo. The map is a ConcurrentHashMap, so loads and
 * checks can run on different threads.
 */
package com.elravo.sdk.business.cache;

import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.component.base.ComponentConfigReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdnBlackList {

    private final Map<String, List<String>> blackListMap = new ConcurrentHashMap<>();

    public AdnBlackList() {
    }

    /**
     * Each call replaces the slot's list, and a null config or missing array stores an empty list,
     * clearing earlier blocks. Empty strings are skipped, and slotKey must be non-null because
     * ConcurrentHashMap rejects null keys.
     */
    public void loadBlackList(String slotKey, JSONObject config) {
        List<String> result = new ArrayList<>();
        if (config != null) {
            JSONArray jsonArray = config.optJSONArray("adn_black_list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String adnIdString = jsonArray.optString(i);
                    if (StringUtils2.isNotEmpty(adnIdString)) {
                        result.add(adnIdString);
                    }
                }
            }
        }
        putBlackList(slotKey, result);
    }

    private void putBlackList(String slotKey, List<String> blackList) {
        blackListMap.put(slotKey, blackList);
    }

    public boolean isBlocked(AdAdapter adapter) {
        return isAdapterBlocked(adapter, null);
    }

    public boolean isAdapterBlocked(AdAdapter adapter, JSONObject slotConfig) {
        if (!isSlotBlocked(adapter.getEngine().getSlotKey(), slotConfig)) {
            return false;
        }
        // Ids are compared as strings; for example, ADN id 14 matches the entry "14".
        return containsAdn(adapter.getAdnInfo().getSlotKey(), String.valueOf(adapter.getAdnInfo().getAdnId()));
    }

    /**
     * Removes blocked adapters from the given list in place, so the list must support iterator
     * removal, and returns them in their original order.
     */
    public List<AdAdapter> filterBlocked(List<AdAdapter> adapters, JSONObject slotConfig) {
        List<AdAdapter> blockedList = new ArrayList<>();
        Iterator<AdAdapter> iterator = adapters.iterator();
        while (iterator.hasNext()) {
            AdAdapter adapter = iterator.next();
            if (isAdapterBlocked(adapter, slotConfig)) {
                iterator.remove();
                blockedList.add(adapter);
            }
        }
        return blockedList;
    }

    private boolean containsAdn(String slotKey, String adnId) {
        List<String> list = blackListMap.get(slotKey);
        if (list != null && !list.isEmpty()) {
            return list.contains(adnId);
        }
        return false;
    }

    private boolean isSlotBlocked(String slotKey, JSONObject slotConfig) {
        // An empty slot key counts as blocking enabled, so the black list still applies.
        if (StringUtils2.isEmpty(slotKey)) {
            return true;
        }
        return ComponentConfigReader.getInt(slotConfig, slotKey, "noah_adn_block", 1) == 1;
    }
}
