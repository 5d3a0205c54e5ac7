/*
 * Binds a parsed root node to its config. Every evaluate call starts the tree with a new
 * RuleContext that has no parent, so no context object is shared between evaluations.
 */
package com.elravo.sdk.ruleengine;

import com.elravo.sdk.ruleengine.config.RuleEngineConfig;

class ScriptRule implements RuleExpression {

    private final RuleEngineConfig config;
    private final Node root;

    public ScriptRule(RuleEngineConfig config, Node root) {
        this.config = config;
        this.root = root;
    }

    @Override
    public Object evaluate(RuleContext2 data) {
        return root.evaluate(data, new RuleContext(null));
    }

    @Override
    public RuleEngineConfig getConfig() {
        return config;
    }

}
