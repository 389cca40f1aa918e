package com.welromex.schema;

/**
 * An element particle of a content model: an element declaration with its minOccurs and maxOccurs.
 */
public class ElementParticle {

    /** The value of maxOccurs for maxOccurs="unbounded" */
    public static final int UNBOUNDED = -1;

    private final ElementDecl declaration;
    private final int minOccurs;
    private final int maxOccurs;

    public ElementParticle(ElementDecl declaration, int minOccurs, int maxOccurs) {
        this.declaration = declaration;
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
    }

    public ElementDecl getElementDecl() {
        return declaration;
    }

    public int getMinOccurs() {
        return minOccurs;
    }

    /**
     * @return the maximum number of occurrences, or UNBOUNDED
     */
    public int getMaxOccurs() {
        return maxOccurs;
    }
}
