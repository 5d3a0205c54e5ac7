package com.elravo.sdk.business.repeat;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.LinkedHashMap;
import java.util.Map;

/** Remembers ads already clicked/shown so a newly loaded copy of the same ad can be recognised. */
public class RepeatStrategy {
    private static final int MAX = 200;
    private final Map<String, AdAdapter> seen = new LinkedHashMap<String, AdAdapter>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, AdAdapter> eldest) {
            return size() > MAX;
        }
    };

    static String keyOf(AdAdapter adapter) {
        AdnInfo info = adapter.getAdnInfo();
        String title = adapter.getAdData() != null ? adapter.getAdData().getTitle() : null;
        if (info == null || title == null || title.isEmpty()) {
            return null;
        }
        return info.getSlotKey() + "|" + info.getAdnIdString() + "|" + title;
    }

    public synchronized void attachAdapter(AdAdapter adapter) {
        String key = adapter != null ? keyOf(adapter) : null;
        if (key != null) {
            seen.put(key, adapter);
        }
    }

    /** The earlier ad this one repeats, or null. */
    public synchronized Object buildRepeatResult(AdAdapter adapter) {
        String key = adapter != null ? keyOf(adapter) : null;
        AdAdapter earlier = key != null ? seen.get(key) : null;
        return earlier != adapter ? earlier : null;
    }

    public AdAdapter pickRepeatAd(AdRequestTask engine, AdAdapter adapter) {
        return (AdAdapter) buildRepeatResult(adapter);
    }
}
