// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.flwor;

import net.sf.saxon.expr.Expression;

public class FLWORExpression extends Expression {}