// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr;

import java.util.Arrays;
import java.util.Iterator;

/** An iterator over two objects. */
public class PairIterator<T> implements Iterator<T> {
    private final Iterator<T> base;
    public PairIterator(T one, T two) { base = Arrays.asList(one, two).iterator(); }
    public boolean hasNext() { return base.hasNext(); }
    public T next() { return base.next(); }
    public void remove() { throw new UnsupportedOperationException(); }
}