package com.welromex.expr;

import net.sf.saxon.expr.CallableExpression;
import net.sf.saxon.expr.Expression;

/**
 * A call on an extension function written in Java.
 */
public class JavaExtensionFunctionCall extends Expression implements CallableExpression {
}
