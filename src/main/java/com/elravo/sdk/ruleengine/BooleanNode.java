/*
 * Leaf node holding a fixed Boolean, which evaluate returns unchanged regardless of either context
 * passed in.
 */
package com.elravo.sdk.ruleengine;

class BooleanNode extends Node {
    private final Boolean value;

    public BooleanNode(Node parent, Boolean value) {
        super(parent);
        this.value = value;
    }

    @Override
    public Object evaluate(RuleContext2 context, RuleContext lc) {
        return value;
    }
}
