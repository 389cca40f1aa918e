package com.welromex.bytecode;

/**
 * The compiler for expressions that are evaluated by the interpreter: the generated code calls
 * the expression's own evaluation methods.
 */
public class InterpretedExpressionCompiler extends ExpressionCompiler {
}
