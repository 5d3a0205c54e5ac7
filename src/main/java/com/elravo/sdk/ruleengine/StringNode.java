/*
 * Evaluates a string from the rule JSON, which may be a backtick literal, a slot or scene data
 * path, or a name resolved in the context; otherwise the text itself is the value.
 */
package com.elravo.sdk.ruleengine;

import android.util.Pair;

import com.elravo.baseutil.StringUtils2;

class StringNode extends Node {

    private final String literal;

    public StringNode(Node parent, String literal) {
        super(parent);
        this.literal = literal;
    }

    @Override
    public Object evaluate(RuleContext2 data, RuleContext context) {
        // Backticks force a literal: "`abc`" evaluates to abc without any lookup.
        if (this.literal.startsWith("`") && this.literal.endsWith("`")) {
            return this.literal.substring(1, this.literal.length() - 1);
        }

        // "#{...}" reads slot data and "${...}" scene data; {name} placeholders inside the path
        // are filled from the context first, so "#{ads.{i}.price}" with i bound to 0 looks up
        // ads.0.price. A missing path yields null rather than falling through.
        String sloKey = extractHashExpr(this.literal);
        if (StringUtils2.isNotEmpty(sloKey)) {
            return data.lookupSlot(RuleUtils.replaceTemplate(this, context, sloKey)).second;
        }
        String sceneKey = extractDollarExpr(this.literal);
        if (StringUtils2.isNotEmpty(sceneKey)) {
            return data.lookupScene(RuleUtils.replaceTemplate(this, context, sceneKey)).second;
        }
        // lookupValue is tried before lookupLocal, and a name found by either wins over the
        // literal text.
        if (context != null) {
            Pair<Boolean, Object> rule = context.lookupValue(this.literal);
            if (rule.first) {
                return rule.second;
            }
        }
        if (context != null) {
            Pair<Boolean, Object> p = context.lookupLocal(this.literal);
            if (p.first) {
                return p.second;
            }
        }

        return this.literal; // normal string
    }

    private static String extractDollarExpr(String input) {
        if (input.startsWith("${") && input.endsWith("}")) {
            return input.substring(2, input.length() - 1);
        }
        return null;
    }

    private static String extractHashExpr(String input) {
        if (input.startsWith("#{") && input.endsWith("}")) {
            return input.substring(2, input.length() - 1);
        }
        return null;
    }

    public String getContent() {
        return literal;
    }

}
