// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

/** Cardinality flags: whether a sequence may be empty, hold one item, or hold many. */
public class Cardinality {
    public static final int ALLOWS_ZERO = 1;
    public static final int ALLOWS_ONE = 2;
    public static final int ALLOWS_MANY = 4;
    public static final int EMPTY = ALLOWS_ZERO;
    public static final int EXACTLY_ONE = ALLOWS_ONE;
    public static final int ALLOWS_ONE_OR_MORE = ALLOWS_ONE | ALLOWS_MANY;
    public static final int ALLOWS_ZERO_OR_MORE = ALLOWS_ZERO | ALLOWS_ONE | ALLOWS_MANY;
    public static boolean allowsMany(int cardinality) { return (cardinality & ALLOWS_MANY) != 0; }
    public static boolean allowsZero(int cardinality) { return (cardinality & ALLOWS_ZERO) != 0; }
}