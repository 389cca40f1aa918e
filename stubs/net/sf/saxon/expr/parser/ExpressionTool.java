// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.parser;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.DecimalValue;
import net.sf.saxon.value.IntegerValue;

/** Helpers for evaluating expressions. */
public class ExpressionTool {
    /**
     * The effective boolean value: false for an empty sequence; true when the first item is a node;
     * for a single atomic value, its own truth (boolean, non-zero number, non-empty string).
     */
    public static boolean effectiveBooleanValue(SequenceIterator iter) throws XPathException {
        Item first = iter.next();
        if (first == null) {
            return false;
        } else if (first instanceof NodeInfo) {
            return true;
        } else if (iter.next() != null) {
            throw new XPathException("Effective boolean value is not defined for a sequence of atomic values", "FORG0006");
        } else if (first instanceof BooleanValue) {
            return ((BooleanValue) first).getBooleanValue();
        } else if (first instanceof IntegerValue || first instanceof DecimalValue) {
            return !first.getStringValue().matches("[+-]?0*(\\.0*)?");
        }
        return first.getStringValueCS().length() > 0;
    }
}