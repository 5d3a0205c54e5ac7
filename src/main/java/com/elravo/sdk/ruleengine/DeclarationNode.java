/*
 * Handles var and def declarations: var evaluates its value and stores it, while def stores the
 * unevaluated body nodes under a name. Both write into the RuleContext that was passed to
 * evaluate, which is the parent of the fresh child context, so the name stays visible after the
 * declaration finishes. When no such context exists, nothing is stored and the var value is not
 * evaluated. evaluate returns null in both cases.
 */
package com.elravo.sdk.ruleengine;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class DeclarationNode extends AbstractRuleNode {
    private final String modifier;
    /**
     * Because it is declared here as well, this field hides the arguments field inherited from
     * AbstractRuleNode.
     */
    private final List<Node> arguments;

    public DeclarationNode(Node parent, String modifier, JSONArray jsonArray) throws JSONException {
        super(parent, jsonArray);
        this.modifier = modifier;
        arguments = NodeFactory.createChildren(this, jsonArray);
    }

    @Override
    public Object evaluate(RuleContext2 context, RuleContext lc) {
        RuleContext newLc = new RuleContext(lc);
        switch (modifier) {
            case "var":
                executeVar(context, newLc);
                break;
            case "def":
                executeDef(context, newLc);
                break;
            default:
                throw new RuntimeException(buildErrorMessage("Unknown modifier", modifier));
        }
        return null;
    }

    private void executeVar(RuleContext2 context, RuleContext newLc) {
        Node nameNode = arguments.get(0);
        if (!(nameNode instanceof StringNode)) {
            throw new RuntimeException(typeError(modifier, 0, StringNode.class, nameNode));
        }
        RuleContext lc = newLc.getParent();
        if (lc != null) {
            String name = ((StringNode) nameNode).getContent();
            Object nodeValue = arguments.get(1).evaluate(context, newLc);
            lc.defineValue(name, nodeValue);
        }
    }

    /**
     * The first child must evaluate to a String or the cast throws; all remaining children become
     * the function body.
     */
    private void executeDef(RuleContext2 context, RuleContext newLc) {
        String name = (String) arguments.get(0).evaluate(context, newLc);
        RuleContext lc = newLc.getParent();
        if (lc != null) {
            lc.defineFunction(name, arguments.subList(1, arguments.size()));
        }
    }
}
