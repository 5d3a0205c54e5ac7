package com.elravo.sdk.business.struct;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Ranks adapters by price (priority 0 = highest) and filters ads without a usable price. */
public class StructComparator {
    public Map<AdAdapter, Integer> computeAdnPriorities(AdRequestTask task, List<AdAdapter> adapters) {
        List<AdAdapter> sorted = new ArrayList<>(adapters);
        java.util.Collections.sort(sorted, (a, b) -> Double.compare(b.getPrice(), a.getPrice()));
        Map<AdAdapter, Integer> result = new HashMap<>();
        for (int i = 0; i < sorted.size(); i++) {
            result.put(sorted.get(i), i);
        }
        return result;
    }

    public boolean shouldFilter(AdAdapter adapter) {
        return adapter == null || adapter.getPrice() < 0;
    }
}
