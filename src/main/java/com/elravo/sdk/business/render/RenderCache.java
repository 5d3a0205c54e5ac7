package com.elravo.sdk.business.render;

import java.util.LinkedHashMap;
import java.util.Map;

/** Small LRU cache of per-asset render values. */
public class RenderCache {
    private static final RenderCache INSTANCE = new RenderCache();
    private final Map<String, Object> cache = new LinkedHashMap<String, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            return size() > 100;
        }
    };

    public static RenderCache getInstance() {
        return INSTANCE;
    }

    public synchronized Object get(String key) {
        return cache.get(key);
    }

    public synchronized void put(String key, Object value) {
        cache.put(key, value);
    }
}
