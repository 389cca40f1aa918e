/*
 * Pairs a name fingerprint with a simple type; the schema compiler creates each global declaration
 * with a null type and sets the type in its second pass.
 */
package com.welromex.schema;

import net.sf.saxon.type.SchemaDeclaration;
import net.sf.saxon.type.SimpleType;

/**
 * An attribute declaration, global or local: its name and its simple type.
 */
public class AttributeDecl implements SchemaDeclaration {

    private final int fingerprint;
    /**
     * Not final, so that it can be set after construction.
     */
    private SimpleType simpleType;

    public AttributeDecl(int fingerprint, SimpleType simpleType) {
        this.fingerprint = fingerprint;
        this.simpleType = simpleType;
    }

    public int getFingerprint() {
        return fingerprint;
    }

    public SimpleType getSimpleType() {
        return simpleType;
    }

    public void setSimpleType(SimpleType simpleType) {
        this.simpleType = simpleType;
    }
}
