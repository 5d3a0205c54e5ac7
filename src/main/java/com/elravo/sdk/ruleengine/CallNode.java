/*
 * Evaluates a call written as a JSON array whose first element names the function and whose
 * remaining elements are its arguments. A name found through the passed RuleContext chain wins
 * over a builtin of the same name, and anything that is neither leaves the node unevaluated.
 */
package com.elravo.sdk.ruleengine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class CallNode extends AbstractRuleNode {
    /**
     * Every array element, including the function name, becomes a child node, so arguments index 0
     * is the name.
     */
    public CallNode(Node parent, JSONArray jsonArray) throws JSONException {
        super(parent, jsonArray);
        arguments = new ArrayList<Node>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Node node = NodeFactory.createNode(this, jsonArray.get(i));
            arguments.add(node);
        }
    }

    @Override
    public Object evaluate(RuleContext2 context, RuleContext lc) {
        Node functionNode = arguments.get(0);
        RuleContext newLc = new RuleContext(lc);
        if (functionNode instanceof StringNode) {
            Object functionName = functionNode.evaluate(context, newLc);
            if (functionName instanceof String) {
                String name = (String) functionName;
                if (lc != null && (lc.lookupFunction(name).first)) {
                    List<Node> children = Collections.emptyList();
                    if (arguments.size() > 1) {
                        children = arguments.subList(1, arguments.size());
                    }
                    return FunctionInvoker.invokeFunction(this, context, newLc, name, children);
                } else if (NodeFactory.isBuiltinFunc(name)) {
                    List<Node> children = Collections.emptyList();
                    if (arguments.size() > 1) {
                        children = arguments.subList(1, arguments.size());
                    }
                    return NativeFunctions.callFunction(this, context, newLc, name, children);
                }
            }
        }
        // Fallback for when the head is not a string or not a known function: the node's own child
        // list is returned as is, without being evaluated.
        return arguments;
    }
}
