// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.parser;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.trans.XPathException;

/** An offer to move a subexpression out of the expression it is in: the stand-in's optimizer makes none. */
public class PromotionOffer {
    /** @return the expression that replaces the child, or null if the offer is not taken */
    public Expression accept(Expression parent, Expression child) throws XPathException { return null; }
}