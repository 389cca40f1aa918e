package com.welromex.bytecode.util;

/**
 * The action to take when an expression compiled to a primitive value yields the empty sequence.
 */
public interface OnEmpty {
}
