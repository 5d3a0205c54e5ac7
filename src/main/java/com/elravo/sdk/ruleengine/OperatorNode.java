/*
 * Evaluates an operator node whose children come from the JSON array, dispatching on the operator
 * string to the arithmetic, comparison, equality or floor-division helpers. Each evaluation first
 * rejects an empty argument list, then creates one child RuleContext that all argument evaluations
 * share. The static helpers take the calling node, so their errors can quote the rule content.
 */
package com.elravo.sdk.ruleengine;

import android.text.TextUtils;

import com.elravo.baseutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class OperatorNode extends AbstractRuleNode {
    private final String operator;

    public OperatorNode(Node parent, String modifier, JSONArray jsonArray) throws JSONException {
        super(parent, jsonArray);
        operator = modifier;
        arguments = NodeFactory.createChildren(this, jsonArray);
    }

    @Override
    public Object evaluate(RuleContext2 context, RuleContext lc) {
        if (CollectionUtils.isEmpty(arguments)) {
            throw new RuntimeException("params is null, operator" + operator);
        }
        RuleContext newLc = new RuleContext(lc);
        // Every argument is evaluated with this same child context, so a var declared while
        // evaluating one argument is visible to the arguments after it.
        switch (operator) {
            case "+":
            case "-":
            case "*":
            case "/":
                return arithmeticOp(this, context, newLc, operator, arguments);
            case ">":
                return greaterThan(this, context, newLc, operator, arguments);
            // >= is the negation of <, so [">=", 3, 3] gets false from lessThan and returns true;
            // <= likewise negates >.
            case ">=":
                return !lessThan(this, context, newLc, operator, arguments);
            case "<":
                return lessThan(this, context, newLc, operator, arguments);
            case "<=":
                return !greaterThan(this, context, newLc, operator, arguments);
            case "=":
                return isEqual(this, context, newLc, operator, arguments);
            case "!=":
                return !isEqual(this, context, newLc, operator, arguments);
            case "//":
                return floorDivide(this, context, newLc, arguments);
            default:
                throw new IllegalArgumentException(buildErrorMessage("Unknown operator", operator));
        }
    }

    /**
     * Evaluates every argument left to right and fails at the first non-number, reporting its
     * zero-based index; the arithmetic itself is left to RuleUtils.compute on the collected list.
     */
    public static Object arithmeticOp(AbstractRuleNode node, RuleContext2 context, RuleContext lc, String operator, List<Node> arguments) {
        if (CollectionUtils.isEmpty(arguments)) {
            throw new RuntimeException(node.buildErrorMessage("Params is null", operator));
        }
        Object nodeValue;
        int i = 0;
        List<Number> values = new ArrayList<>();
        for (Node argument : arguments) {
            nodeValue = argument.evaluate(context, lc);
            if (nodeValue instanceof Number) {
                values.add((Number) nodeValue);
            } else {
                throw new RuntimeException(node.typeError(operator, i, Number.class, nodeValue));
            }
            i++;
        }
        return RuleUtils.compute(values, operator);
    }

    /**
     * Only the first two arguments are read, and they are compared as doubles; extra arguments are
     * ignored, and fewer than two makes List.get throw.
     */
    public static boolean greaterThan(AbstractRuleNode node, RuleContext2 context, RuleContext lc, String operator, List<Node> arguments) {
        Object nodeValue = arguments.get(0).evaluate(context, lc);
        if (!(nodeValue instanceof Number)) {
            throw new RuntimeException(node.typeError(operator, 0, Number.class, nodeValue));
        }

        Object nodeValue2 = arguments.get(1).evaluate(context, lc);
        if (!(nodeValue2 instanceof Number)) {
            throw new RuntimeException(node.typeError(operator, 1, Number.class, nodeValue2));
        }

        return ((Number) nodeValue).doubleValue() > ((Number) nodeValue2).doubleValue();
    }

    public static boolean lessThan(AbstractRuleNode node, RuleContext2 context, RuleContext lc, String operator, List<Node> arguments) {
        Object nodeValue = arguments.get(0).evaluate(context, lc);
        if (!(nodeValue instanceof Number)) {
            throw new RuntimeException(node.typeError(operator, 0, Number.class, nodeValue));
        }

        Object nodeValue2 = arguments.get(1).evaluate(context, lc);
        if (!(nodeValue2 instanceof Number)) {
            throw new RuntimeException(node.typeError(operator, 1, Number.class, nodeValue2));
        }

        return ((Number) nodeValue).doubleValue() < ((Number) nodeValue2).doubleValue();
    }

    /**
     * Two strings compare by text, two numbers by double value (so 1 equals 1.0), and two nulls
     * are equal; any other pairing, including two equal Booleans, gives false.
     */
    public static boolean isEqual(AbstractRuleNode node, RuleContext2 context, RuleContext lc, String operator, List<Node> arguments) {
        Object nodeValue = arguments.get(0).evaluate(context, lc);
        Object nodeValue2 = arguments.get(1).evaluate(context, lc);
        if (nodeValue instanceof String && nodeValue2 instanceof String) {
            return TextUtils.equals((String) nodeValue, (String) nodeValue2);
        } else if (nodeValue instanceof Number && nodeValue2 instanceof Number) {
            return ((Number) nodeValue).doubleValue() == ((Number) nodeValue2).doubleValue();
        }
        return nodeValue == null && nodeValue2 == null;
    }

    /**
     * Floors the double quotient and returns the narrowest type that fits: 7 // 2 is floor(3.5),
     * giving Integer 3, and -7 // 2 is floor(-3.5), giving Integer -4. A result outside int but
     * inside long becomes a Long, and anything else, such as NaN, stays a Double.
     */
    public static Object floorDivide(AbstractRuleNode node, RuleContext2 context, RuleContext lc, List<Node> arguments) {
        if (CollectionUtils.isEmpty(arguments)) {
            throw new RuntimeException(node.buildErrorMessage("Params is null", "//"));
        }
        Object nodeValue = arguments.get(0).evaluate(context, lc);
        // Both operands are evaluated before either type is checked, so the second is still
        // evaluated when the first is rejected.
        Object nodeValue2 = arguments.get(1).evaluate(context, lc);
        if (!(nodeValue instanceof Number)) {
            throw new RuntimeException(node.typeError("//", 0, Number.class, nodeValue));
        }
        if (!(nodeValue2 instanceof Number)) {
            throw new RuntimeException(node.typeError("//", 1, Number.class, nodeValue2));
        }
        double value2 = ((Number) nodeValue2).doubleValue();
        // The check is on the double value, so 0, 0L and 0.0 all raise ArithmeticException instead
        // of producing infinity.
        if (value2 == 0) {
            throw new ArithmeticException(node.buildErrorMessage("Division by zero", "//"));
        }
        double result = Math.floor(((Number) nodeValue).doubleValue() / value2);
        if (result >= Integer.MIN_VALUE && result <= Integer.MAX_VALUE) {
            return (int) result;
        }
        if (result >= Long.MIN_VALUE && result <= Long.MAX_VALUE) {
            return (long) result;
        }
        return result;
    }
}
