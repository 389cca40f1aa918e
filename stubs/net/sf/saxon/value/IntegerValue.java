// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

import java.math.BigInteger;
import net.sf.saxon.type.AtomicType;
import net.sf.saxon.type.BuiltInAtomicType;

/** A value of xs:integer or a type derived from it. */
public class IntegerValue extends AtomicValue {
    private final BigInteger value;
    private final AtomicType type;
    public IntegerValue(BigInteger value, AtomicType type) {
        this.value = value;
        this.type = type;
    }
    public IntegerValue(long value) { this(BigInteger.valueOf(value), BuiltInAtomicType.INTEGER); }
    public int compareTo(long other) { return value.compareTo(BigInteger.valueOf(other)); }
    public CharSequence getStringValueCS() { return value.toString(); }
    public AtomicType getItemType() { return type; }
}