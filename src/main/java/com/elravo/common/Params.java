package com.elravo.common;

import java.util.concurrent.ConcurrentHashMap;

/** Bag of ad product values keyed by int ids. */
public final class Params {

    private static final Object NULL = new Object();
    private final ConcurrentHashMap<Integer, Object> values = new ConcurrentHashMap<>();

    public static Params create() {
        return new Params();
    }

    public Params put(int key, Object value) {
        values.put(key, value == null ? NULL : value);
        return this;
    }

    public Object get(int key) {
        return get(key, null);
    }

    public Object get(int key, Object defaultValue) {
        Object v = values.get(key);
        return v == null ? defaultValue : v == NULL ? null : v;
    }
}
