/*
 * Holds two JSON objects, scene data and slot data, and resolves dotted paths in them. Each lookup
 * returns a pair of found flag and value, so callers can tell a missing path from a found one;
 * with no data set or an empty path the result is not found.
 */
package com.elravo.sdk.ruleengine;

import android.util.Pair;

import com.elravo.baseutil.StringUtils2;

import org.json.JSONObject;

public class RuleContext2 {

    private JSONObject sceneJson;
    private JSONObject slotJson;

    public void setSceneJson(JSONObject sceneJson) {
        this.sceneJson = sceneJson;
    }

    public Pair<Boolean, Object> lookupScene(String path) {
        if (sceneJson == null || StringUtils2.isEmpty(path)) {
            return new Pair<>(false, null);
        }
        return lookupPath(sceneJson, path);
    }

    /**
     * Prefers a non-empty slot_key field of the given object, then a String slot_key from the
     * scene data, and otherwise returns the object's own optString result.
     */
    public String getSlotKey(JSONObject jsonObject) {
        String fromJson = jsonObject.optString("slot_key");
        if (StringUtils2.isNotEmpty(fromJson)) {
            return fromJson;
        }
        Pair<Boolean, Object> fromScene = lookupScene("slot_key");
        if (fromScene != null) {
            if (fromScene.second instanceof String) {
                return (String) fromScene.second;
            }
        }
        return fromJson;
    }

    public void setSlotJson(JSONObject slotJson) {
        this.slotJson = slotJson;
    }

    public Pair<Boolean, Object> lookupSlot(String path) {
        if (StringUtils2.isEmpty(path) || slotJson == null) {
            return new Pair<>(false, null);
        }
        return lookupPath(slotJson, path);
    }

    private static Pair<Boolean, Object> lookupPath(JSONObject obj, String path) {
        return lookupPathAt(obj, path.split("\\."), 0);
    }

    /**
     * Walks one segment per call. Example: "a.b" on {"a":{"b":1}} gives (true, 1), while on
     * {"a":5} it gives (false, null) because 5 is not an object to descend into; a null value met
     * before the last segment ends the walk as found.
     */
    private static Pair<Boolean, Object> lookupPathAt(JSONObject obj, String[] split, int index) {
        if (index >= split.length) {
            return new Pair<>(false, null);
        }
        String part = split[index];
        if (obj.has(part)) {
            Object value = obj.opt(part);
            if (value == null || index == split.length - 1) {
                return new Pair<>(true, value);
            }
            if (value instanceof JSONObject) {
                return lookupPathAt((JSONObject) value, split, index + 1);
            }
        }
        return new Pair<>(false, null);
    }
}
