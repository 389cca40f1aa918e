// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr;

import java.util.Iterator;

/** An iterator over the objects of several iterators, one after the other. */
public class MultiIterator implements Iterator {
    private final Iterator[] array;
    private int current = 0;
    public MultiIterator(Iterator[] array) { this.array = array; }
    public boolean hasNext() {
        while (current < array.length) {
            if (array[current].hasNext()) { return true; }
            current++;
        }
        return false;
    }
    public Object next() {
        hasNext();
        return array[current].next();
    }
    public void remove() { throw new UnsupportedOperationException(); }
}