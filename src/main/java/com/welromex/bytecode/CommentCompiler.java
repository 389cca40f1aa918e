/*
 * Adds nothing to ExpressionCompiler, so primitive and loop compilation throw
 * CannotCompileException.
 */
package com.welromex.bytecode;

public class CommentCompiler extends ExpressionCompiler {}
