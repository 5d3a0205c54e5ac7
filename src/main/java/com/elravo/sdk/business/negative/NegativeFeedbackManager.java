package com.elravo.sdk.business.negative;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Filters ads of the ADNs that the negative-feedback config ("negative_adn_ids") blocks. */
public class NegativeFeedbackManager {
    public List<AdAdapter> filterAdsByConfig(List<AdAdapter> adapters, JSONObject config) {
        List<AdAdapter> out = new ArrayList<>();
        JSONArray adnIds = config != null ? config.optJSONArray("negative_adn_ids") : null;
        if (adapters == null || adnIds == null) {
            return out;
        }
        for (AdAdapter adapter : adapters) {
            for (int i = 0; i < adnIds.length(); i++) {
                if (adapter.getAdnInfo() != null && adnIds.optInt(i, -1) == adapter.getAdnInfo().getAdnId()) {
                    out.add(adapter);
                    break;
                }
            }
        }
        return out;
    }
}
