// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

import java.math.BigDecimal;
import net.sf.saxon.type.AtomicType;
import net.sf.saxon.type.BuiltInAtomicType;

/** An xs:decimal value; equal decimals are equal whatever their scale. */
public class DecimalValue extends AtomicValue {
    public static final DecimalValue ONE_POINT_ONE = new DecimalValue(new BigDecimal("1.1"));
    public static final DecimalValue THREE = new DecimalValue(new BigDecimal("3"));
    private final BigDecimal value;
    public DecimalValue(BigDecimal value) { this.value = value.stripTrailingZeros(); }
    public CharSequence getStringValueCS() { return value.toPlainString(); }
    public AtomicType getItemType() { return BuiltInAtomicType.DECIMAL; }
}