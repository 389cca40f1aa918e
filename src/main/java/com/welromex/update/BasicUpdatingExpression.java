package com.welromex.update;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;

/**
 * An updating expression: its value is the empty sequence, and its effect is the actions it adds
 * to a pending update list.
 */
public abstract class BasicUpdatingExpression extends Expression {

    /**
     * @return null: an updating expression returns the empty sequence
     */
    public Item evaluateItem(XPathContext context) {
        return null;
    }
}
