/*
 * Holds two rule-engine strings that fastjson binds to fixed JSON keys, plus a `from` int kept out
 * of serialization; get looks up either string by its JSON key name.
 */
package com.elravo.sdk.config;

import com.alibaba.fastjson.annotation.JSONField;

public class NewModelConfig {
    @JSONField(serialize = false)
    public static final String RULE_ENGINE = "rule_engine";

    @JSONField(name = RULE_ENGINE)
    public String ruleEngine;

    @JSONField(name = "rule_engine_dict")
    public String ruleEngineDict;

    @JSONField(serialize = false)
    public int from;

    /**
     * Returns null for any key other than the two JSON names, including a null key.
     */
    @JSONField(serialize = false)
    public String get(String key) {
        String value;
        value = null;
        if (RULE_ENGINE.equals(key)) {
            return value = ruleEngine;
        }
        if ("rule_engine_dict".equals(key)) {
            return value = ruleEngineDict;
        }
        return value;
    }
}
