// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr;

import java.util.Collections;
import java.util.Iterator;
import javax.xml.transform.SourceLocator;
import net.sf.saxon.Configuration;
import net.sf.saxon.expr.parser.ExpressionTool;
import net.sf.saxon.expr.parser.ExpressionVisitor;
import net.sf.saxon.expr.parser.PromotionOffer;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trace.ExpressionPresenter;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.iter.SingletonIterator;
import net.sf.saxon.value.Cardinality;
import net.sf.saxon.value.IntegerValue;

/**
 * A node of an expression tree, as the host's parser builds it. Each evaluation mode has a default
 * in terms of the others: a subclass supplies iterate or evaluateItem.
 */
public abstract class Expression implements SourceLocator {
    private String systemId;
    public Item evaluateItem(XPathContext context) throws XPathException { return iterate(context).next(); }
    public SequenceIterator iterate(XPathContext context) throws XPathException {
        return SingletonIterator.makeIterator(evaluateItem(context));
    }
    public boolean effectiveBooleanValue(XPathContext context) throws XPathException {
        return ExpressionTool.effectiveBooleanValue(iterate(context));
    }
    /** Write the value to the context's receiver. */
    public void process(XPathContext context) throws XPathException {
        SequenceIterator iter = iterate(context);
        for (Item item = iter.next(); item != null; item = iter.next()) {
            context.getReceiver().append(item, 0, NodeInfo.ALL_NAMESPACES);
        }
    }
    /** Add the updates of an updating expression to the pending update list. */
    public void evaluatePendingUpdates(XPathContext context, PendingUpdateList pul) throws XPathException {
        throw new XPathException("Not an updating expression: " + getExpressionName());
    }
    /** @return the static cardinality, as Cardinality flags */
    public int getCardinality() { return Cardinality.ALLOWS_ZERO_OR_MORE; }
    /** @return the bounds of an integer result, or null if not known */
    public IntegerValue[] getIntegerBounds() { return null; }
    public String getExpressionName() { return getClass().getSimpleName(); }
    /** @return the host language of the containing query or stylesheet */
    public int getHostLanguage() { return Configuration.XQUERY; }
    public Iterator<Expression> iterateSubExpressions() { return Collections.<Expression>emptyList().iterator(); }
    public boolean replaceSubExpression(Expression original, Expression replacement) { return false; }
    public Expression simplify(ExpressionVisitor visitor) throws XPathException { return this; }
    public Expression typeCheck(ExpressionVisitor visitor, ExpressionVisitor.ContextItemType contextItemType)
            throws XPathException {
        return this;
    }
    public Expression optimize(ExpressionVisitor visitor, ExpressionVisitor.ContextItemType contextItemType)
            throws XPathException {
        return this;
    }
    public Expression promote(PromotionOffer offer, Expression parent) throws XPathException {
        Expression exp = offer.accept(parent, this);
        return exp == null ? this : exp;
    }
    /** Offer a promotion to a subexpression. */
    protected Expression doPromotion(Expression subexpression, PromotionOffer offer) throws XPathException {
        return subexpression.promote(offer, this);
    }
    /** @return a copy of this expression: a leaf with no state of its own is its own copy */
    public Expression copy() { return this; }
    public void explain(ExpressionPresenter out) {
        out.startElement(getExpressionName());
        for (Iterator<Expression> it = iterateSubExpressions(); it.hasNext(); ) { it.next().explain(out); }
        out.endElement();
    }
    public void setSystemId(String systemId) { this.systemId = systemId; }
    public String getSystemId() { return systemId; }
    public String getPublicId() { return null; }
    public int getLineNumber() { return -1; }
    public int getColumnNumber() { return -1; }
}