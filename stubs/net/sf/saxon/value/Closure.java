// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

/** A value not yet computed: the expression and the context it is to be evaluated in. */
public class Closure extends Value {
    protected Expression expression;
    protected XPathContext savedXPathContext;
    public static Closure make(Expression expression, XPathContext context) { return new Closure().init(expression, context); }
    /** Keep the expression and a copy of the context: the context may change before the value is read. */
    protected Closure init(Expression expression, XPathContext context) {
        this.expression = expression;
        savedXPathContext = context.getController().newXPathContext();
        ((XPathContextMajor) savedXPathContext).setContextItem(context.getContextItem());
        return this;
    }
    /** Evaluate the expression, each time the value is read. */
    public SequenceIterator iterate() throws XPathException { return expression.iterate(savedXPathContext); }
}