/*
 * Leaf node that evaluates to null whatever contexts it receives.
 */
package com.elravo.sdk.ruleengine;

class NullNode extends Node {
    public NullNode(Node parent) {
        super(parent);
    }

    @Override
    public Object evaluate(RuleContext2 context, RuleContext lc) {
        return null;
    }
}
