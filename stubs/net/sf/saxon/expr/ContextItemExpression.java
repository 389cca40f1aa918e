// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr;

import net.sf.saxon.om.Item;
import net.sf.saxon.value.Cardinality;

/** The expression ".": the context item. */
public class ContextItemExpression extends Expression {
    public Item evaluateItem(XPathContext context) { return context.getContextItem(); }
    public int getCardinality() { return Cardinality.EXACTLY_ONE; }
}