// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.tree.iter.SingletonIterator;
import net.sf.saxon.type.AtomicType;

/** An atomic value: its lexical form and its type. Equal when both are equal. */
public abstract class AtomicValue extends Value implements Item {
    public abstract AtomicType getItemType();
    public String getStringValue() { return getStringValueCS().toString(); }
    public SequenceIterator iterate() { return SingletonIterator.makeIterator(this); }
    public int getLength() { return 1; }
    public boolean equals(Object other) {
        return other instanceof AtomicValue && getItemType() == ((AtomicValue) other).getItemType()
                && getStringValue().equals(((AtomicValue) other).getStringValue());
    }
    public int hashCode() { return getStringValue().hashCode(); }
    public String toString() { return getStringValue(); }
}