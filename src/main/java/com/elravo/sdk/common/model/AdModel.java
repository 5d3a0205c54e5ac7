package com.elravo.sdk.common.model;

import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.HashMap;
import java.util.Map;

/** A stats event (category ev_ct, action ev_ac, params, extras) reported through the Wa managers. */
public class AdModel extends AdDataModel {
    private final Map<String, String> extras = new HashMap<>();
    private boolean merged;

    public AdModel(String category, String action) {
        values.put("ev_ct", category);
        values.put("ev_ac", action);
    }

    public AdModel(String category, String action, AdRequestTask task) {
        this(category, action);
        if (task != null) {
            put("pub", task.getSlotKey());
            put("session_id", task.getSessionId());
            put("app_key", task.getAppKey());
        }
    }

    public String getCategory() {
        return values.get("ev_ct");
    }

    public String getAction() {
        return values.get("ev_ac");
    }

    public AdModel put(String key, String value) {
        if (key != null) {
            values.put(key, value);
        }
        return this;
    }

    public void putAll(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    public void setParams(Map<String, String> params) {
        putAll(params);
    }

    public void putParam(String key, String value) {
        put(key, value);
    }

    public String getParam(String key) {
        return values.get(key);
    }

    public Map<String, String> getParamMap() {
        Map<String, String> map = new HashMap<>(values);
        map.putAll(extras);
        return map;
    }

    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public Map<String, String> getExtraMap() {
        return extras;
    }

    public String getExtraString(String key) {
        return extras.get(key);
    }

    public void putExtraString(String key, String value) {
        extras.put(key, value);
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    /** A merged event is held by its StatsMerger and leaves the queue without its own line. */
    public boolean isSplittable() {
        return merged;
    }

    public AdModel split() {
        return merged ? null : this;
    }

    @Override
    public String toString() {
        AdDataModel all = new AdDataModel();
        all.values.putAll(values);
        all.values.putAll(extras);
        return all.toString();
    }
}
