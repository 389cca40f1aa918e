/*
 * CastToUnion is an Expression subclass that declares no members of its own.
 */
package com.welromex.expr;

import net.sf.saxon.expr.Expression;

public class CastToUnion extends Expression {}
