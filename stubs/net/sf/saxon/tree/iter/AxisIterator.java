// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.tree.iter;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;

/** An iterator over the nodes of an axis. */
public interface AxisIterator extends SequenceIterator {
    Item next();
}