/*
 * Evaluates the control forms if, cond and begin over children built from the JSON array after its
 * head keyword. Each evaluation creates one new RuleContext from the caller's, and the condition,
 * the chosen branch, every clause or every statement runs in it.
 */
package com.elravo.sdk.ruleengine;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ControlNode extends Node {

    /**
     * Head keyword of the form; evaluate dispatches on it and throws at run time for any other
     * value.
     */
    private final String controlType;
    private final List<Node> children;

    public ControlNode(Node parent, String controlType, JSONArray jsonArray) throws JSONException {
        super(parent);
        this.controlType = controlType;
        this.children = NodeFactory.createChildren(this, jsonArray);
    }

    @Override
    public Object evaluate(RuleContext2 data, RuleContext context) {
        RuleContext newContext = new RuleContext(context);
        switch (controlType) {
            case "if":
                return evalIf(data, newContext);
            case "cond":
                return evalCond(data, newContext);
            case "begin":
                return evalBegin(data, newContext);
            default:
                throw new RuntimeException("Unknown control statement: " + controlType);
        }
    }

    private Object evalIf(RuleContext2 data, RuleContext context) {
        Object cond = children.get(0).evaluate(data, context);
        if (!(cond instanceof Boolean)) {
            throw new RuntimeException("Condition result is not boolean: " + controlType);
        }

        Object result;
        if ((Boolean) cond) {
            result = children.get(1).evaluate(data, context);
        } else {
            // With only two children there is no else branch, so a false condition yields null.
            result = children.size() > 2 ? children.get(2).evaluate(data, context) : null;
        }

        // A branch that evaluates to a list is unwrapped: an empty list gives null, and if its
        // first element is a Node only that node is evaluated and its value returned.
        if (result instanceof List) {
            List<?> list = (List<?>) result;
            if (list.isEmpty()) {
                return null;
            }
            if (list.get(0) instanceof Node) {
                return ((Node) list.get(0)).evaluate(data, context);
            }
        }

        return result;
    }

    private Object evalCond(RuleContext2 data, RuleContext context) {
        // Every clause must be a CallNode whose result is a list of nodes, element 0 the test and
        // element 1 the value; the first true test wins, later clauses are not evaluated, and null
        // is returned when none match.
        for (Node expr : children) {
            if (!(expr instanceof CallNode)) {
                throw new RuntimeException("item must be CollectionNode: " + controlType);
            }
            List<Node> results = (List<Node>) expr.evaluate(data, context);
            // A test whose value is not a Boolean makes this cast throw.
            if ((Boolean) results.get(0).evaluate(data, context)) {
                return results.get(1).evaluate(data, context);
            }
        }
        return null;
    }

    private Object evalBegin(RuleContext2 data, RuleContext context) {
        Object result = null;
        for (Node child : children) {
            result = child.evaluate(data, context);
        }
        return result;
    }

}
