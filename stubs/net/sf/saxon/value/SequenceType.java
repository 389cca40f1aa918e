// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

/** A required type: a kind of item and a cardinality. */
public class SequenceType {
    public static final SequenceType NON_EMPTY_SEQUENCE = new SequenceType(false, Cardinality.ALLOWS_ONE_OR_MORE);
    public static final SequenceType OPTIONAL_NODE = new SequenceType(true, Cardinality.ALLOWS_ZERO | Cardinality.ALLOWS_ONE);
    private final boolean nodeType;
    private final int cardinality;
    private SequenceType(boolean nodeType, int cardinality) {
        this.nodeType = nodeType;
        this.cardinality = cardinality;
    }
    /** @return true if the items must be nodes */
    public boolean isNodeType() { return nodeType; }
    public int getCardinality() { return cardinality; }
}