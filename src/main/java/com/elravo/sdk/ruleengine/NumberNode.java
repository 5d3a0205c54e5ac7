/*
 * Leaf node for numeric literals that returns the stored number re-boxed as its own type, so an
 * Integer stays an Integer and a Double stays a Double.
 */
package com.elravo.sdk.ruleengine;

class NumberNode extends Node {
    private final Number numberValue;

    public NumberNode(Node parent, Number value) {
        super(parent);
        numberValue = value;
    }

    @Override
    public Object evaluate(RuleContext2 context, RuleContext lc) {
        if (numberValue instanceof Integer) {
            return numberValue.intValue();
        } else if (numberValue instanceof Long) {
            return numberValue.longValue();
        } else if (numberValue instanceof Float) {
            return numberValue.floatValue();
        } else if (numberValue instanceof Double) {
            return numberValue.doubleValue();
        } else {
            throw new IllegalArgumentException("Unsupported Number type");
        }
    }
}
