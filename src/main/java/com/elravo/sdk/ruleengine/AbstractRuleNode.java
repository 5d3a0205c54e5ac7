/*
 * Base for rule nodes built from a JSON array. It keeps the raw array so that error messages can
 * quote the rule, and subclasses fill arguments with child nodes. The two typeError variants build
 * the same text: one names the expected class by its simple name, the other takes the expected
 * type as free text, and a null value is reported as "null".
 */
package com.elravo.sdk.ruleengine;

import java.util.List;

import org.json.JSONArray;

abstract class AbstractRuleNode extends Node {
    protected final JSONArray rawArray;
    protected List<Node> arguments;

    String getRuleContent() {
        return rawArray.toString();
    }

    String buildErrorMessage(String prefix, String func) {
        return prefix + " , func: " + func + " , rule content: " + getRuleContent();
    }

    <T> String typeError(String func, int index, Class<T> cls, Object val) {
        return "not support type, func: " + func + " , index: " + index + " , expect: " + cls.getSimpleName() +
                " , actual: " + (val == null ? "null" : val.getClass().getSimpleName()) + " , value: " + val + " , rule content: " + getRuleContent();
    }

    <T> String typeError(String func, int index, String expect, Object val) {
        return "not support type, func: " + func + " , index: " + index + " , expect: " + expect +
                " , actual: " + (val == null ? "null" : val.getClass().getSimpleName()) + " , value: " + val + " , rule content: " + getRuleContent();
    }

    public AbstractRuleNode(Node parent, JSONArray raw) {
        super(parent);
        rawArray = raw;
    }
}
