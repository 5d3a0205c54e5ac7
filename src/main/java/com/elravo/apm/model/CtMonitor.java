package com.elravo.apm.model;

import android.os.SystemClock;

import com.elravo.logger.util.RunLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Cost-time monitor: start a stage (or a keyed child of a stage), end it, and the cost is logged. */
public final class CtMonitor {

    private static final String TAG = "Noah-Ct";
    private final Map<String, Long> started = new ConcurrentHashMap<>();

    public void start(CtType type) {
        if (type != null) started.put(type.type, SystemClock.uptimeMillis());
    }

    public void start(CtType type, String key, Map params) {
        started.put(String.valueOf(key), SystemClock.uptimeMillis());
        RunLog.d(TAG, "start %s/%s %s", type == null ? "" : type.type, key, params);
    }

    public void end(String type) {
        end(type, null);
    }

    public void end(String type, Map params) {
        record(String.valueOf(type), String.valueOf(type), params);
    }

    public void endAsChild(String parent, String key, Map params) {
        record(String.valueOf(key), parent + "/" + key, params);
    }

    private void record(String startKey, String name, Map params) {
        Long begin = started.remove(startKey);
        if (begin == null) return;
        long cost = SystemClock.uptimeMillis() - begin;
        RunLog.d(TAG, "%s cost %dms %s", name, cost, params == null ? "" : params);
    }
}
