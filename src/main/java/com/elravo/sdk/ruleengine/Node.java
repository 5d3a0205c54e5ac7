/*
 * Base of the rule syntax tree: each node keeps its parent and evaluates against rule data and a
 * context.
 */
package com.elravo.sdk.ruleengine;

abstract class Node {

    protected Node parent;

    public Node(Node parent) {
        this.parent = parent;
    }

    public abstract Object evaluate(RuleContext2 data, RuleContext context);

}
