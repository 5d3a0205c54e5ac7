/*
 * Holds one rule-engine config entry as fastjson reads it from slot config, plus two
 * non-serialized fields that the config manager fills after parsing.
 */
package com.elravo.sdk.ruleengine.config;

import android.util.Pair;

import com.alibaba.fastjson.annotation.JSONField;
import com.elravo.sdk.ruleengine.RuleExpression;

import org.json.JSONObject;

public class RuleEngineConfig {

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "version_id")
    public int version_id;

    @JSONField(name = "version_name")
    public String version_name;

    @JSONField(name = "achieve_method")
    public int achieve_method;

    @JSONField(name = "scene")
    public String scene;

    /**
     * JSON text whose "rule" array and "server_data" object are parsed later; its MD5 must equal
     * rule_and_data_md5 for the entry to be accepted outside debug test mode.
     */
    @JSONField(name = "rule_and_data")
    public String rule_and_data;

    @JSONField(name = "rule_and_data_md5")
    public String rule_and_data_md5;

    @JSONField(name = "test_mode")
    public String test_mode;

    // 以下是后处理的补充信息

    @JSONField(serialize = false)
    public Pair<RuleExpression, JSONObject> ruleProgramData; // 规则 (表达式树，数据对象)

    /**
     * Set true even when parsing throws, so a broken entry is not parsed again and its
     * ruleProgramData stays null.
     */
    @JSONField(serialize = false)
    public boolean alreadyParse = false; // 是否已经解析规则
}
