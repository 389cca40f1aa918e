package com.welromex.bytecode.util;

import net.sf.saxon.expr.Expression;

/**
 * Thrown when an expression, or the class generated for it, cannot be compiled to bytecode;
 * the caller then falls back to interpretation.
 */
public class CannotCompileException extends Exception {

    /**
     * @param exp the expression that has no compiler
     */
    public CannotCompileException(Expression exp) {
        super("No bytecode compiler for " + exp.getExpressionName());
    }

    /**
     * @param message what went wrong
     */
    public CannotCompileException(String message) {
        super(message);
    }
}
