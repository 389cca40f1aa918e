/*
 * MultithreadedForEach is an Expression subclass that declares no members of its own.
 */
package com.welromex.expr.ee;

import net.sf.saxon.expr.Expression;

public class MultithreadedForEach extends Expression {}
