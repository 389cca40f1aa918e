/*
 * Inherits all ExpressionCompiler behaviour, so generated code calls the expression's own
 * evaluation methods.
 */
package com.welromex.bytecode;

public class AdjacentTextNodeMergerCompiler extends ExpressionCompiler {}
