package com.welromex.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.saxon.type.SchemaDeclaration;
import net.sf.saxon.type.SchemaType;

/**
 * An element declaration, global or local: its name, its type, and the rules that go with it
 * (nillable, abstract, block, type alternatives and identity constraints).
 */
public class ElementDecl implements SchemaDeclaration {

    private final int fingerprint;
    private final String targetNamespace;
    private SchemaType type;
    private boolean nillable;
    private boolean isAbstract;
    private int block;
    private final List<TypeAlternative> typeAlternatives = new ArrayList<TypeAlternative>();
    private final List<IdentityConstraintReference> identityConstraints = new ArrayList<IdentityConstraintReference>();

    /**
     * Create an element declaration
     * @param fingerprint the fingerprint of the element name
     * @param targetNamespace the namespace of the element name, "" for none
     */

    public ElementDecl(int fingerprint, String targetNamespace) {
        this.fingerprint = fingerprint;
        this.targetNamespace = targetNamespace;
    }

    public int getFingerprint() {
        return fingerprint;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }

    /**
     * Get the declared type
     * @return the type, or null if the element may have any content
     */

    public SchemaType getType() {
        return type;
    }

    public void setType(SchemaType type) {
        this.type = type;
    }

    public boolean isNillable() {
        return nillable;
    }

    public void setNillable(boolean nillable) {
        this.nillable = nillable;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }

    /**
     * Get the derivations that this declaration blocks
     * @return SchemaType.DERIVATION_EXTENSION and/or SchemaType.DERIVATION_RESTRICTION, or 0
     */

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public void addTypeAlternative(TypeAlternative alternative) {
        typeAlternatives.add(alternative);
    }

    public boolean hasTypeAlternatives() {
        return !typeAlternatives.isEmpty();
    }

    /**
     * Iterate over the type alternatives, in document order; the default alternative, if any, is last
     */

    public Iterator<TypeAlternative> iterateTypeAlternatives() {
        return typeAlternatives.iterator();
    }

    public void addIdentityConstraint(IdentityConstraintReference reference) {
        identityConstraints.add(reference);
    }

    public Iterator<IdentityConstraintReference> getIdentityConstraints() {
        return identityConstraints.iterator();
    }
}
