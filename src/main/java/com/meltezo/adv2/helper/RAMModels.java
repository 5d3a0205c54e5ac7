/*
 * Process-wide in-memory key-value store backed by a ConcurrentHashMap; K holds the key names used
 * with it. The typed getters cast the stored value and fall back to null or a default when the key
 * is missing or the value has another type.
 */
package com.meltezo.adv2.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RAMModels {

    public static class K {
        public static final String firstFullScreenAdRequestFlag = "firstFullScreenAdRequestFlag";
        public static final String splashLoadStartTime = "splashLoadStartTime";
        public static final String isTtMDefault = "isTtMDefault";
        public static final String splashCall = "splashCall";
        public static final String firstAdRequestFlag = "firstAdRequestFlag";
    }

    /**
     * ConcurrentHashMap rejects null keys and values, which is why the writers ignore nulls.
     */
    private Map<String, Object> models = new ConcurrentHashMap<>();

    private static final class Holder {
        private static final RAMModels instance = new RAMModels();
    }

    public static RAMModels getInstance() {
        return RAMModels.Holder.instance;
    }

    private RAMModels() {
    }

    /**
     * @param tag:   tag
     * @param model: model
     */
    public void put(String tag, Object model) {
        // Unlike putValue, an empty tag is accepted here.
        if (tag == null || model == null) {
            return;
        }
        this.models.put(tag, model);
    }

    public String getString(String tag) {
        if (tag == null || tag.length() == 0) {
            return null;
        }
        try {
            if (this.models.containsKey(tag)) {
                // A value of another type throws ClassCastException, which is printed, and null is
                // returned.
                return (String) this.models.get(tag);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * @param tag: tag
     * @return model
     */
    public Boolean getBoolean(String tag) {
        // Returns false when the tag is empty or missing, or the value is not a Boolean.
        Boolean defaultValue = false;
        if (tag == null || tag.length() == 0) {
            return defaultValue;
        }
        try {
            if (this.models.containsKey(tag)) {
                return (Boolean) this.models.get(tag);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * @param tag:          tag
     * @param defaultValue: defaultValue
     * @return model
     */
    public Boolean getBoolean(String tag, boolean defaultValue) {
        if (tag == null || tag.length() == 0) {
            return defaultValue;
        }
        try {
            if (this.models.containsKey(tag)) {
                // A non-Boolean value returns defaultValue without printing anything.
                return (Boolean) this.models.get(tag);
            }

        } catch (Exception ex) {
            return defaultValue;
        }
        return defaultValue;
    }

    /**
     * 移除以Class名字为key缓存的对象
     *
     * @param clazz: clazz
     */
    public void remove(Class clazz) {
        if (clazz == null) {
            return;
        }
        // Removes the entry whose key is the class's fully qualified name.
        this.models.remove(clazz.getName());
    }

    /**
     * 使用名字缓存对象
     *
     * @param tag:    tag
     * @param object: object
     */
    public void putValue(String tag, Object object) {
        if (tag == null || tag.length() <= 0 || object == null) {
            return;
        }
        this.models.put(tag, object);
    }

    /**
     * 从使用名字存取的缓存区去取数据
     *
     * @param tag: tag
     * @return V
     */
    public <V> V getValue(String tag) {
        try {
            // The cast to V is unchecked and erased, so a type mismatch surfaces at the caller's
            // assignment, not here. A null tag makes ConcurrentHashMap.get throw, and null is
            // returned.
            return (V) this.models.get(tag);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 移除缓存数据，key为tag
     *
     * @param tag:TAG
     */
    public void remove(String tag) {
        if (tag == null) {
            return;
        }
        this.models.remove(tag);
    }

    public void clear() {
        this.models.clear();
    }

    public boolean has(String key) {
        if(models != null){
            return this.models.containsKey(key);
        }
        return false;
    }

}
