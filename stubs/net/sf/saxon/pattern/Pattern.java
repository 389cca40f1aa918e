// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.pattern;

/** A pattern that a template rule matches nodes with. */
public abstract class Pattern {
    /** @param fingerprint the fingerprint of a named node, else -1 */
    public abstract boolean matches(int nodeKind, int fingerprint);
}
