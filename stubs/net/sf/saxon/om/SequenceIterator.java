// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

import net.sf.saxon.trans.XPathException;

/** An iterator over a sequence of items; next() answers null at the end. */
public interface SequenceIterator {
    Item next() throws XPathException;
}