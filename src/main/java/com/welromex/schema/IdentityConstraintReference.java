package com.welromex.schema;

/**
 * The identity constraint that an element declaration holds.
 */
public class IdentityConstraintReference {

    private final IdentityConstraint target;

    public IdentityConstraintReference(IdentityConstraint target) {
        this.target = target;
    }

    public IdentityConstraint getTarget() {
        return target;
    }
}
