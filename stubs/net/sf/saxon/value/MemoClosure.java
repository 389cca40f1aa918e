// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

/** A closure that keeps the value once it has been computed. */
public class MemoClosure extends Closure {
    private Value value;
    public static MemoClosure make(Expression expression, XPathContext context) {
        return (MemoClosure) new MemoClosure().init(expression, context);
    }
    public SequenceIterator iterate() throws XPathException {
        if (value == null) { value = SequenceExtent.makeSequenceExtent(super.iterate()); }
        return value.iterate();
    }
}
