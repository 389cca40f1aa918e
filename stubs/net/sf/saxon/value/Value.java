// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.ValueRepresentation;
import net.sf.saxon.trans.XPathException;

/** A sequence of items. */
public abstract class Value implements ValueRepresentation {
    public static Value asValue(ValueRepresentation val) {
        if (val instanceof Value) { return (Value) val; }
        return val == null ? EmptySequence.getInstance() : new SequenceExtent(new Item[]{(Item) val});
    }
    public abstract SequenceIterator iterate() throws XPathException;
    public int getLength() throws XPathException {
        int n = 0;
        SequenceIterator iter = iterate();
        while (iter.next() != null) { n++; }
        return n;
    }
    /** @return the item at a position counted from 0, or null */
    public Item itemAt(int n) throws XPathException {
        SequenceIterator iter = iterate();
        Item item = iter.next();
        for (int i = 0; i < n && item != null; i++) { item = iter.next(); }
        return item;
    }
    /** Identical values: the same items, in the same order. */
    public boolean isIdentical(Value other) {
        try {
            int n = getLength();
            if (other.getLength() != n) { return false; }
            for (int i = 0; i < n; i++) {
                if (!itemAt(i).equals(other.itemAt(i))) { return false; }
            }
            return true;
        } catch (XPathException e) { return false; }
    }
}