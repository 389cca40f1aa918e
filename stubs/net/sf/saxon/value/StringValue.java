// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

import net.sf.saxon.type.AtomicType;
import net.sf.saxon.type.BuiltInAtomicType;

/** A value of xs:string, or of another type whose value the stand-in keeps as its string. */
public class StringValue extends AtomicValue {
    private final CharSequence value;
    private final AtomicType type;
    public StringValue(CharSequence value) { this(value, BuiltInAtomicType.STRING); }
    public StringValue(CharSequence value, AtomicType type) {
        this.value = value;
        this.type = type;
    }
    public CharSequence getStringValueCS() { return value; }
    public AtomicType getItemType() { return type; }
}