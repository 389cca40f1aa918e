// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.pattern;

/** A test that a node passes by its kind and name. */
public abstract class NodeTest {
    /** @param fingerprint the fingerprint of a named node, else -1 */
    public abstract boolean matches(int nodeKind, int fingerprint);
}
