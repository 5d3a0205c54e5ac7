/*
 * Fluent builder for request field maps that drops null values; params() returns the internal map
 * itself, not a copy.
 */
package com.meltezo.adv2.loader;

import java.util.HashMap;
import java.util.Map;

public class Params {
    private final HashMap<String, Object> map = new HashMap<>();

    public Params put(String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public Map<String, Object> params() {
        return map;
    }


    public static Params gen() {
        return new Params();
    }

    private Params() {

    }

}
