/*
 * Holds two string settings that map to the JSON keys walle and analyze_engine, plus an int from
 * that is left out of serialization. get maps one of the two key constants to its field.
 */
package com.elravo.sdk.business.modelconfig;

import com.alibaba.fastjson.annotation.JSONField;

public class ModelConfig {

    @JSONField(serialize = false)
    public static final String WALLE = "walle";
    @JSONField(serialize = false)
    public static final String ANALYZE_ENGINE = "analyze_engine";
    @JSONField(name = "walle")
    public String walle;
    @JSONField(name = "analyze_engine")
    public String analyze_engine;
    @JSONField(serialize = false)
    public int from;

    @JSONField(serialize = false)
    public String get(String key) {
        if (WALLE.equals(key)) {
            return walle;
        } else if (ANALYZE_ENGINE.equals(key)) {
            return analyze_engine;
        }
        // Any other key, including null, gives null. equals is called on the constant, so a null
        // key does not throw.
        return null;
    }
}
