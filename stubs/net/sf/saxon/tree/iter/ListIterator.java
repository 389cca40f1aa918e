// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.tree.iter;

import java.util.Iterator;
import java.util.List;
import net.sf.saxon.om.Item;

/** An iterator over a list of items. */
public class ListIterator implements AxisIterator {
    private final Iterator<? extends Item> base;
    public ListIterator(List<? extends Item> list) { base = list.iterator(); }
    public Item next() { return base.hasNext() ? base.next() : null; }
}