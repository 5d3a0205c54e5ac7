package com.elravo.sdk.business.struct;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Filters ads whose ADN id is in the config's "block_adn_ids" list; value = filter reason. */
public class AuditProvider {
    public Map<AdAdapter, Integer> filterAds(AdRequestTask task, List<AdAdapter> adapters, JSONObject config) {
        Map<AdAdapter, Integer> result = new HashMap<>();
        JSONArray blocked = config != null ? config.optJSONArray("block_adn_ids") : null;
        if (blocked == null || adapters == null) {
            return result;
        }
        for (AdAdapter adapter : adapters) {
            for (int i = 0; i < blocked.length(); i++) {
                if (adapter.getAdnInfo() != null && blocked.optInt(i, -1) == adapter.getAdnInfo().getAdnId()) {
                    result.put(adapter, 1);
                }
            }
        }
        return result;
    }
}
