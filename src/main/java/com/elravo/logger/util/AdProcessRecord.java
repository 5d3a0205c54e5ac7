package com.elravo.logger.util;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Timeline of the events of one ad request (keyed by fetch id), with child records per sub-path. */
public final class AdProcessRecord {

    private static final int MAX_ROOTS = 64;
    private static final Map<String, AdProcessRecord> ROOTS = new LinkedHashMap<String, AdProcessRecord>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, AdProcessRecord> eldest) {
            return size() > MAX_ROOTS;
        }
    };

    private final String id;
    private final Map<String, AdProcessRecord> children = new LinkedHashMap<>();
    private final List<long[]> events = new ArrayList<>();
    private long startTime = SystemClock.uptimeMillis();
    private long endTime = -1;

    private AdProcessRecord(String id) {
        this.id = id;
    }

    public static AdProcessRecord getProcess(String... path) {
        String rootId = path == null || path.length == 0 ? "" : String.valueOf(path[0]);
        AdProcessRecord root;
        synchronized (ROOTS) {
            root = ROOTS.get(rootId);
            if (root == null) {
                root = new AdProcessRecord(rootId);
                ROOTS.put(rootId, root);
            }
        }
        if (path == null || path.length <= 1) return root;
        String[] rest = new String[path.length - 1];
        System.arraycopy(path, 1, rest, 0, rest.length);
        return root.getChildByPath(rest);
    }

    public synchronized AdProcessRecord getChildByPath(String... path) {
        AdProcessRecord node = this;
        if (path == null) return node;
        for (String key : path) {
            String k = String.valueOf(key);
            synchronized (node) {
                AdProcessRecord child = node.children.get(k);
                if (child == null) {
                    child = new AdProcessRecord(k);
                    node.children.put(k, child);
                }
                node = child;
            }
        }
        return node;
    }

    public synchronized void start() {
        startTime = SystemClock.uptimeMillis();
        endTime = -1;
    }

    public synchronized void end() {
        endTime = SystemClock.uptimeMillis();
    }

    public synchronized void recordEvent(int eventType) {
        events.add(new long[]{eventType, SystemClock.uptimeMillis() - startTime});
    }

    /** e.g. "id[0@0,1@12,{child[3@5]}]:120ms" (event@ms since start; total when ended). */
    public synchronized String formatEvents() {
        StringBuilder sb = new StringBuilder(id).append('[');
        for (int i = 0; i < events.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(events.get(i)[0]).append('@').append(events.get(i)[1]);
        }
        for (AdProcessRecord child : children.values()) {
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append('{').append(child.formatEvents()).append('}');
        }
        sb.append(']');
        if (endTime >= 0) sb.append(':').append(endTime - startTime).append("ms");
        return sb.toString();
    }
}
