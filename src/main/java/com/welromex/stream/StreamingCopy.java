/*
 * Declares an expression class that adds nothing to Saxon's Expression.
 */
package com.welromex.stream;

import net.sf.saxon.expr.Expression;

public class StreamingCopy extends Expression {}
