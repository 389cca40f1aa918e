// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.functions;

import net.sf.saxon.expr.CallableExpression;
import net.sf.saxon.expr.Expression;

/** A call on a function that is written as a plug-in of the host. */
public class IntegratedFunctionCall extends Expression implements CallableExpression {
    private final IntegratedFunction function;
    public IntegratedFunctionCall(IntegratedFunction function) { this.function = function; }
    public IntegratedFunction getFunction() { return function; }
}