// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.functions;

import net.sf.saxon.expr.Expression;

public class ForceCase extends Expression {}