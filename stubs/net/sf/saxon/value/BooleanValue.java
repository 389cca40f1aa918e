// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

import net.sf.saxon.type.AtomicType;
import net.sf.saxon.type.BuiltInAtomicType;

/** An xs:boolean value. */
public class BooleanValue extends AtomicValue {
    public static final BooleanValue TRUE = new BooleanValue(true);
    public static final BooleanValue FALSE = new BooleanValue(false);
    private final boolean value;
    private BooleanValue(boolean value) { this.value = value; }
    public static BooleanValue get(boolean value) { return value ? TRUE : FALSE; }
    public boolean getBooleanValue() { return value; }
    public CharSequence getStringValueCS() { return value ? "true" : "false"; }
    public AtomicType getItemType() { return BuiltInAtomicType.BOOLEAN; }
}