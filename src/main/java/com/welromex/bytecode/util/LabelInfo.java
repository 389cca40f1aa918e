package com.welromex.bytecode.util;

import org.objectweb.asm.Label;

/**
 * A named label of a method being generated, with a record of whether it has been placed.
 */
public class LabelInfo {

    final String name;

    final Label label = new Label();

    boolean placed;

    LabelInfo(String name) {
        this.name = name;
    }

    /**
     * @return the ASM label
     */
    public Label label() {
        return label;
    }
}
