// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.pattern;

import net.sf.saxon.type.Type;

/** A test of the kind of a node. */
public class NodeKindTest extends NodeTest {
    public static final NodeKindTest DOCUMENT = new NodeKindTest(Type.DOCUMENT);
    private final int kind;
    public NodeKindTest(int kind) { this.kind = kind; }
    public boolean matches(int nodeKind, int fingerprint) { return nodeKind == kind; }
}
