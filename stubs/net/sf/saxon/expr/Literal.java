// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr;

import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.Cardinality;
import net.sf.saxon.value.Value;

/** A constant value in an expression. */
public class Literal extends Expression {
    private final Value value;
    public Literal(Value value) { this.value = value; }
    public Value getValue() { return value; }
    public SequenceIterator iterate(XPathContext context) throws XPathException { return value.iterate(); }
    public int getCardinality() {
        int n;
        try { n = value.getLength(); } catch (XPathException e) { return Cardinality.ALLOWS_ZERO_OR_MORE; }
        return n == 0 ? Cardinality.EMPTY : n == 1 ? Cardinality.EXACTLY_ONE : Cardinality.ALLOWS_ONE_OR_MORE;
    }
}