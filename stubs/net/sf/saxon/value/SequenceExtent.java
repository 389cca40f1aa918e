// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.iter.ListIterator;

/** A sequence held as an array of items. */
public class SequenceExtent extends Value {
    private final Item[] items;
    public SequenceExtent(Item[] items) { this.items = items; }
    /** Read an iterator to its end. */
    public static Value makeSequenceExtent(SequenceIterator iter) throws XPathException {
        List<Item> list = new ArrayList<Item>();
        for (Item item = iter.next(); item != null; item = iter.next()) { list.add(item); }
        return new SequenceExtent(list.toArray(new Item[0]));
    }
    public SequenceIterator iterate() { return new ListIterator(Arrays.asList(items)); }
    public int getLength() { return items.length; }
    public Item itemAt(int n) { return n >= 0 && n < items.length ? items[n] : null; }
}