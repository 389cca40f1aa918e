// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.pattern;

/** A test of the kind and name of a node. */
public class NameTest extends NodeTest {
    private final int kind;
    private final int fingerprint;
    public NameTest(int kind, int fingerprint) {
        this.kind = kind;
        this.fingerprint = fingerprint;
    }
    public boolean matches(int nodeKind, int fingerprint) { return nodeKind == kind && fingerprint == this.fingerprint; }
}
