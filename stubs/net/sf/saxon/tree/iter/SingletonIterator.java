// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.tree.iter;

import net.sf.saxon.om.Item;

/** An iterator over one item, or over none. */
public class SingletonIterator implements AxisIterator {
    private Item item;
    private SingletonIterator(Item item) { this.item = item; }
    public static SingletonIterator makeIterator(Item item) { return new SingletonIterator(item); }
    public Item next() {
        Item result = item;
        item = null;
        return result;
    }
}