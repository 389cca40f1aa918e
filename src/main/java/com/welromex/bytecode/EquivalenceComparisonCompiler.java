/*
 * Overrides nothing, so item, iterator, boolean and push code calls the expression itself.
 */
package com.welromex.bytecode;

public class EquivalenceComparisonCompiler extends ExpressionCompiler {}
