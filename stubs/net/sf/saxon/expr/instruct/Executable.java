// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.instruct;

/** A compiled query or stylesheet. */
public class Executable {
    /** Make the executable schema-aware: the stand-in's executables are all alike. */
    public void setSchemaAware(boolean aware) { }
}
