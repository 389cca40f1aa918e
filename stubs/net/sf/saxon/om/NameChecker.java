// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

/** Checks XML names. */
public class NameChecker {
    private static final NameChecker THE_INSTANCE = new NameChecker();
    public static NameChecker getInstance() { return THE_INSTANCE; }
}