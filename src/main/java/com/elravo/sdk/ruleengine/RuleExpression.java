/*
 * Entry point of a rule tree: it exposes its config and evaluates against a RuleContext2.
 */
package com.elravo.sdk.ruleengine;

import com.elravo.sdk.ruleengine.config.RuleEngineConfig;

/**
 * 描述抽象语法树
 */
public interface RuleExpression {

    RuleEngineConfig getConfig();

    Object evaluate(RuleContext2 context);
}
