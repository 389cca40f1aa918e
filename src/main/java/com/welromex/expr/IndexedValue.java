package com.welromex.expr;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.iter.ListIterator;
import net.sf.saxon.value.Value;

/**
 * A value computed eagerly and held as a list of items, so that an item can be reached by its
 * position.
 */

public class IndexedValue extends Value {

    private final List<Item> items = new ArrayList<Item>();

    /**
     * Create the value from the items of an iterator, read to its end
     * @param iter the iterator
     */

    public IndexedValue(SequenceIterator iter) throws XPathException {
        for (Item item = iter.next(); item != null; item = iter.next()) {
            items.add(item);
        }
    }

    public SequenceIterator iterate() {
        return new ListIterator(items);
    }

    public int getLength() {
        return items.size();
    }

    public Item itemAt(int n) {
        return n >= 0 && n < items.size() ? items.get(n) : null;
    }
}
