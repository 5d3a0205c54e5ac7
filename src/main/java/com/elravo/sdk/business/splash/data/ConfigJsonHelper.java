/*
 * Chooses one strategy object from a JSON map of keyed strategies. It keeps the keys whose value
 * is a non-empty object, picks one key by a fixed rule, and returns that key's object.
 */
package com.elravo.sdk.business.splash.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 筛选Banner配置中的策略
 */

public class ConfigJsonHelper {

    /**
     * 根据key筛选策略
     */
    public static JSONObject selectConfig(JSONObject obj) {
        // A null obj yields no keys, so the key is "" and the result is null.
        // {"0_0":{"a":1},"3_1":{"b":2}} gives keys [0_0, 3_1], so "3_1" is chosen. Which key
        // counts as first follows the iteration order of obj.keys().
        String s = pickKey(collectKeys(obj));

        return obj != null ? obj.optJSONObject(s) : null;
    }

    /**
     * 选择策略的key
     *
     * @param key List的长度大于1时，若第一个值为0_0，直接返回第二个，否则选择List的第一个值；
     *            如果Json列表中只有一个策略，返回该策略，否则返回空字符串
     */
    private static String pickKey(List<String> key) {
        String value = "";
        if (key.size() > 1) {
            // Only the first key is checked against "0_0", so no key after the second can ever be
            // chosen.
            value = "0_0".equals(key.get(0)) ? key.get(1) : key.get(0);
        } else if (key.size() == 1) {
            value = key.get(0);
        }
        return value;
    }

    /**
     * 根据value中的内容是否为空，保存对应的key
     */
    private static List<String> collectKeys(JSONObject obj) {
        List<String> keys = new ArrayList<>();
        if (obj == null) return keys;
        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            String key = it.next();
            JSONObject clickObj = obj.optJSONObject(key);
            // Values that are not objects, and empty objects {}, are skipped. So
            // {"0_0":{},"2_1":{"x":1}} yields only "2_1", which pickKey then returns.
            if (clickObj != null && clickObj.keys().hasNext()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
