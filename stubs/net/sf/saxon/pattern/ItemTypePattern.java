// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.pattern;

/** A pattern that matches the nodes that pass a node test. */
public class ItemTypePattern extends Pattern {
    private final NodeTest test;
    public ItemTypePattern(NodeTest test) { this.test = test; }
    public boolean matches(int nodeKind, int fingerprint) { return test.matches(nodeKind, fingerprint); }
}
