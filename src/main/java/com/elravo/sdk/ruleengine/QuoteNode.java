/*
 * Holds the element after the quote keyword as a raw, unevaluated JSON value and returns that same
 * object from every evaluation.
 */
package com.elravo.sdk.ruleengine;

import android.util.Log;

import org.json.JSONArray;

class QuoteNode extends Node {

    private final Object value;

    public QuoteNode(Node parent, JSONArray jsonArray) {
        super(parent);
        if (jsonArray.length() == 0) {
            value = null;
        } else {
            // Any failure reading the element is rethrown as a RuntimeException carrying the stack
            // trace text.
            try {
                value = jsonArray.get(1);
            } catch (Throwable e) {
                throw new RuntimeException("quote node error: " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public Object evaluate(RuleContext2 data, RuleContext context) {
        return value;
    }

}
