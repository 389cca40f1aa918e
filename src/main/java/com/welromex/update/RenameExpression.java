/*
 * Defines an empty Expression subclass, adding no state or behaviour.
 */
package com.welromex.update;

import net.sf.saxon.expr.Expression;

public class RenameExpression extends Expression {}
