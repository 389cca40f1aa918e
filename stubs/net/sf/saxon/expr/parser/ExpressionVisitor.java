// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.parser;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.trans.XPathException;

/** Walks an expression tree for the simplify, type-check and optimize phases. */
public class ExpressionVisitor {
    /** The static type of the context item. */
    public static class ContextItemType {}
    public Expression simplify(Expression exp) throws XPathException {
        return exp == null ? null : exp.simplify(this);
    }
    public Expression typeCheck(Expression exp, ContextItemType contextItemType) throws XPathException {
        return exp == null ? null : exp.typeCheck(this, contextItemType);
    }
    public Expression optimize(Expression exp, ContextItemType contextItemType) throws XPathException {
        return exp == null ? null : exp.optimize(this, contextItemType);
    }
}