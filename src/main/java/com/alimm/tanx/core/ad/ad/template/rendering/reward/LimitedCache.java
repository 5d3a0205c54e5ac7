package com.alimm.tanx.core.ad.ad.template.rendering.reward;

import java.util.LinkedHashMap;
import java.util.Map;

class LimitedCache extends LinkedHashMap<String, tanxc_try.tanxc_if_2> {
    LimitedCache(int initialCapacity) {
        super(initialCapacity);
    }

    // Evicts the eldest entry once the shared cache holds more than three entries.
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, tanxc_try.tanxc_if_2> eldest) {
        // Decided by the size of tanxc_for_2.zallenex, not this map's own size; eldest is never
        // examined.
        return tanxc_for_2.zallenex.size() > 3;
    }
}
