package com.welromex.schema;

/**
 * The use of an attribute declaration by a complex type: whether the attribute is required.
 */
public class AttributeUse {

    private final AttributeDecl declaration;
    private final boolean required;

    public AttributeUse(AttributeDecl declaration, boolean required) {
        this.declaration = declaration;
        this.required = required;
    }

    public AttributeDecl getAttributeDecl() {
        return declaration;
    }

    public boolean isRequired() {
        return required;
    }
}
