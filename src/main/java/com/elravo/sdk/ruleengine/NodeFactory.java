/*
 * Turns the JSON rule form into a tree of nodes. parse checks the input and wraps the root in a
 * ScriptRule; createNode dispatches on the JSON value's type and, for arrays, on the head string.
 * Node constructors call createChildren to build their operands recursively from the elements
 * after the head, and the predicate methods decide which node class a head keyword maps to.
 */
package com.elravo.sdk.ruleengine;

import com.elravo.sdk.ruleengine.config.RuleEngineConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NodeFactory {

    public static RuleExpression parse(RuleEngineConfig config, JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            // A null rule array is rejected with the config's scene and version fields in the
            // message.
            throw new IllegalArgumentException("rule data is null, " + "scene: " + config.scene + " ,v_id: " + config.version_id + " ,v_n: " + config.version_name);
        }
        Node rootNode = createNode(null, jsonArray);
        return new ScriptRule(config, rootNode);
    }

    static Node createNode(Node parent, Object object) throws JSONException {
        return createNodeInternal(parent, object);
    }

    /**
     * Numbers, booleans and strings become literal nodes; any other non-array value, such as a
     * JSON object, becomes a NullNode.
     */
    private static Node createNodeInternal(Node parent, Object object) throws JSONException {
        if (object instanceof Number) {
            return new NumberNode(parent, (Number) object);
        }
        if (object instanceof Boolean) {
            return new BooleanNode(parent, (Boolean) object);
        }
        if (object instanceof String) {
            return new StringNode(parent, (String) object);
        }
        if (object instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) object;
            // The head is element 0, so an empty array makes get throw a JSONException.
            Object head = jsonArray.get(0);
            // Checks run in the order quote, operator, control, definition; any other string head,
            // or a non-string head such as a nested array, becomes a CallNode. Example: ["+", 1,
            // 2] gives an OperatorNode and ["max", 1, 2] a CallNode.
            if (head instanceof String) {
                if ("quote".equals(head)) {
                    return new QuoteNode(parent, jsonArray);
                }
                if (isArithmeticOp((String) head)) {
                    return new OperatorNode(parent, (String) head, jsonArray);
                }
                if (isControlOp((String) head)) {
                    return new ControlNode(parent, (String) head, jsonArray);
                }
                if (isDefinitionOp((String) head)) {
                    return new DeclarationNode(parent, (String) head, jsonArray);
                }
                return new CallNode(parent, jsonArray);
            } else {
                return new CallNode(parent, jsonArray);
            }
        }
        return new NullNode(parent);
    }

    /**
     * Covers comparison symbols as well as arithmetic ones, so ["<", a, b] is also built as an
     * OperatorNode.
     */
    static boolean isArithmeticOp(String str) {
        return "+".equals(str) || "-".equals(str) || "*".equals(str) ||
                "/".equals(str) || ">".equals(str) ||
                "<".equals(str) || ">=".equals(str) || "<=".equals(str) || "=".equals(str) || "!=".equals(str);
    }

    static boolean isControlOp(String str) {
        return "if".equals(str) || "cond".equals(str) || "begin".equals(str);
    }

    static boolean isDefinitionOp(String str) {
        return "var".equals(str) || "def".equals(str) || "lambda".equals(str);
    }

    /**
     * Membership test against a fixed set of built-in function names; matches are exact and
     * case-sensitive.
     */
    static boolean isBuiltinFunc(String str) {
        return "max".equals(str) || "min".equals(str) || "length".equals(str) || "round".equals(str)
                || "mod".equals(str) || "sqrt".equals(str) || "log".equals(str) || "abs".equals(str)
                || "ceil".equals(str) || "floor".equals(str) || "pow".equals(str) || "first".equals(str)
                || "rest".equals(str) || "list".equals(str) || "dict".equals(str) || "empty?".equals(str)
                || "has_key".equals(str) || "get_key".equals(str) || "sum".equals(str)
                || "concat".equals(str) || "append".equals(str) || "json_dumps".equals(str) || "list?".equals(str)
                || "str?".equals(str) || "number?".equals(str) || "bool?".equals(str) || "null?".equals(str)
                || "dict?".equals(str) || "rand".equals(str) || "strip".equals(str) || "upper".equals(str)
                || "lower".equals(str) || "join".equals(str) || "replace".equals(str)
                || "split".equals(str) || "sqlite_query".equals(str) || "extend".equals(str) || "exp".equals(str)
                || "nth".equals(str) || "hour".equals(str) || "str_contains".equals(str) || "list_contains".equals(str)
                || "sigmoid".equals(str) || "int".equals(str) || "float".equals(str) || "str".equals(str)
                || "sdk_query".equals(str) || "add".equals(str) || "sub".equals(str) || "mul".equals(str)
                || "truediv".equals(str) || "floordiv".equals(str) || "gt".equals(str) || "lt".equals(str)
                || "eq".equals(str) || "ne".equals(str) || "ge".equals(str) || "le".equals(str)
                || "and".equals(str) || "or".equals(str) || "not".equals(str) || "f-string".equals(str)
                || "json_loads".equals(str) || "get_val_by_paths".equals(str) || "regex_extract".equals(str)
                || "find_map".equals(str) || "drop_empty".equals(str) || "decode_url".equals(str)
                || "set".equals(str);
    }

    /**
     * Starts at index 1 to skip the head, and every child gets the given parent. Example: ["if",
     * c, a, b] yields three children, while a one-element array yields none.
     */
    static List<Node> createChildren(Node parent, JSONArray jsonArray) throws JSONException {
        List<Node> nodes = new ArrayList<>();
        for (int index = 1; index < jsonArray.length(); ++index) {
            Node node = createNode(parent, jsonArray.get(index));
            nodes.add(node);
        }
        return nodes;
    }

}
