/*
 * FunctionSequenceCoercer is an Expression subclass that declares no members of its own.
 */
package com.welromex.functions.hof;

import net.sf.saxon.expr.Expression;

public class FunctionSequenceCoercer extends Expression {}
