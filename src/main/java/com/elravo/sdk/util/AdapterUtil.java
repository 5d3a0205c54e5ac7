package com.elravo.sdk.util;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.ArrayList;
import java.util.List;

public final class AdapterUtil {
    private AdapterUtil() {}

    /** Drops null and repeated entries from the ranked adapter list, keeping the order. */
    public static void processAdapters(AdRequestTask task, List<AdAdapter> adapters) {
        if (adapters == null) return;
        List<AdAdapter> seen = new ArrayList<>();
        for (int i = 0; i < adapters.size(); i++) {
            AdAdapter a = adapters.get(i);
            if (a == null || seen.contains(a)) {
                adapters.remove(i--);
            } else {
                seen.add(a);
            }
        }
    }
}
