/*
 * Lets the rule engine refresh the configuration of a named rule.
 */
package com.elravo.sdk.business.ruleengine;

public interface ConfigManager {
    void refresh(String ruleName);
}
