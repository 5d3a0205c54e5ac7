/*
 * In-memory key-value store backed by a ConcurrentHashMap and shared through a lazily loaded
 * holder singleton. It holds runtime flags and values, such as those named in K, and nothing is
 * persisted. The typed getters fall back to null, false or a given default when a key is missing
 * or holds a value of another type.
 */
package com.meltezo.adsdkgroup.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RAMModels {

    /**
     * Key names for flags stored in the map.
     */
    public static class K {
        public static final String firstAdRequestFlag = "firstAdRequestFlag";
        public static final String firstFullScreenAdRequestFlag = "firstFullScreenAdRequestFlag";
        public static final String splashCall = "splashCall";
        //记录splash广告开始加载的时间
        public static final String splashLoadStartTime = "splashLoadStartTime";
        public static final String isTtMDefault = "isTtMDefault";
    }

    /**
     * Initialization-on-demand holder: the instance is created on the first getInstance call, and
     * class loading makes that creation thread-safe.
     */
    private static final class Holder {
        private static final RAMModels instance = new RAMModels();
    }

    private Map<String, Object> models = new ConcurrentHashMap<>();

    private RAMModels() {
    }

    /**
     * Null keys and null values are ignored, since ConcurrentHashMap rejects nulls.
     */
    public void put(String key, Object m) {
        if (key != null && m != null) {
            models.put(key, m);
        }
    }

    public String getString(String key){
        String str = null;

        if (key != null && !key.isEmpty()) {
            try {
                if(models.containsKey(key)){
                    // A non-String value throws ClassCastException, which is caught and printed,
                    // so the result stays null.
                    str = (String)models.get(key);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public Boolean getBoolean(String key) {
        boolean bRet = false;

        if (key != null && !key.isEmpty()) {
            try {
                if(models.containsKey(key)){
                    // A value that is not a Boolean throws when cast and is caught, so the result
                    // stays false.
                    bRet = (boolean)models.get(key);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bRet;
    }

    /**
     * Works like the one-argument form but returns defaultVal when the key is absent or the value
     * is not a Boolean. Errors are not printed here.
     */
    public Boolean getBoolean(String key, boolean defaultVal) {
        boolean bRet = defaultVal;

        if (key != null && !key.isEmpty()) {
            try {
                if(models.containsKey(key)){
                    bRet = (boolean)models.get(key);
                }
            } catch (Exception e) {
            }
        }

        return bRet;
    }

    /**
     * Removes the entry stored under the class's fully qualified name.
     */
    public void remove(Class clazz) {
        if (clazz != null) {
            models.remove(clazz.getName());
        }
    }

    /**
     * Unlike put, this also ignores an empty key.
     */
    public void putValue(String key, Object m) {
        if (key != null && key.length() > 0 && m != null) {
            models.put(key, m);
        }
    }

    /**
     * The cast is unchecked because of erasure, so a type mismatch fails only at the caller's
     * assignment. Returns null when the key is absent.
     */
    public <V> V getValue(String clazz) {
        try {
            return (V) models.get(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void remove(String key) {
        if (key != null) {
            models.remove(key);
        }
    }

    public void clear() {
        models.clear();
    }

    public boolean has(String key) {
        if (models != null) {
            return models.containsKey(key);
        }
        return false;
    }

    public static RAMModels getInstance() {
        return Holder.instance;
    }
}
