// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.parser;

import net.sf.saxon.Configuration;

/** The host's optimizer of expression trees: not rebuilt by the stand-in. */
public class Optimizer {
    public Optimizer(Configuration config) {
    }
}