/*
 * Supplies named data to the rule engine for a given problem input and target.
 */
package com.elravo.sdk.business.ruleengine;

import org.json.JSONObject;

/**
 * 给规则引擎提供数据访问能力
 */
public interface DataProvider {
    Object provide(String name, JSONObject problem, Object target);
}
