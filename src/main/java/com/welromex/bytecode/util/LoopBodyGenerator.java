package com.welromex.bytecode.util;

/**
 * Generates the code of the body of a loop compiled by an expression compiler.
 */
public interface LoopBodyGenerator {
}
