// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr;

import net.sf.saxon.trans.XPathException;

/** The updates that an updating expression has asked for, applied together at the end. */
public interface PendingUpdateList {
    void apply(XPathContext context, int validationMode) throws XPathException;
}