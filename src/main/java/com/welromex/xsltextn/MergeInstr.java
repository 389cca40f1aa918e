/*
 * Declares an expression subclass that adds and overrides nothing.
 */
package com.welromex.xsltextn;

import net.sf.saxon.expr.Expression;

public class MergeInstr extends Expression {}
