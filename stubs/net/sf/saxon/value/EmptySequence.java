// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;

/** The empty sequence. */
public class EmptySequence extends Value {
    private static final EmptySequence THE_INSTANCE = new EmptySequence();
    public static EmptySequence getInstance() { return THE_INSTANCE; }
    public SequenceIterator iterate() {
        return new SequenceIterator() {
            public Item next() { return null; }
        };
    }
}