/*
 * Calls a user-defined rule function by name. The definition is fetched from the context as a node
 * list whose first element declares the parameters and whose remaining elements form the body.
 * Arguments are bound as locals in a new context and the body runs there, returning the last
 * statement's value.
 */
package com.elravo.sdk.ruleengine;

import com.elravo.baseutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

class FunctionInvoker {

    public static Object invokeFunction(AbstractRuleNode node, RuleContext2 data, RuleContext context, String functionName, List<Node> params) {
        List<Node> fn = context != null ? context.lookupFunction(functionName).second : null;
        // A null context, an unknown name and an empty definition all raise the same not-found
        // error.
        if (fn == null || fn.isEmpty()) {
            throw new RuntimeException(node.buildErrorMessage("Rule function not found", functionName));
        }

        RuleContext newContext = new RuleContext(context);
        if (CollectionUtils.isEmpty(params)) {
            // Without arguments, a definition with more than one element must have a NullNode in
            // place of the parameter list; every element, that first one included, is then
            // evaluated and the last result returned.
            if (fn.size() > 1 && !(fn.get(0) instanceof NullNode)) {
                throw new RuntimeException(node.buildErrorMessage("Rule function expect param", functionName));
            }

            Object result = null;
            for (Node stmt : fn) {
                result = stmt.evaluate(data, newContext);
            }
            return result;
        } else {
            List<Node> paramNodes = (List<Node>) fn.get(0).evaluate(data, newContext);
            List<String> paramNames = new ArrayList<>();
            for (Node paramNode : paramNodes) {
                if (!(paramNode instanceof StringNode)) {
                    throw new RuntimeException(node.buildErrorMessage("Rule function define param not string", functionName));
                }
                paramNames.add(((StringNode) paramNode).getContent());
            }

            int expectParamLength = paramNames.size();
            // Example: a definition declaring ["x", "y"] called with three arguments fails with
            // "expect param length: 2, but actual: 3".
            if (params.size() != expectParamLength) {
                throw new RuntimeException(node.buildErrorMessage("Rule function expect param length: " + expectParamLength + ", but actual: " + params.size(), functionName));
            }

            for (int index = 0; index < params.size(); ++index) {
                // Arguments are evaluated in the caller's context and only then bound, by
                // position, in the new one.
                newContext.defineLocal(paramNames.get(index), params.get(index).evaluate(data, context));
            }
            Object result = null;
            // The body starts at index 1 because index 0 is the parameter list.
            for (int index = 1; index < fn.size(); ++index) {
                result = fn.get(index).evaluate(data, newContext);
            }
            return result;
        }
    }

}
