package com.welromex.validate;

import com.welromex.schema.ElementDecl;
import com.welromex.schema.ElementParticle;
import com.welromex.schema.UserComplexType;

import java.util.HashSet;
import java.util.Set;

import net.sf.saxon.event.Receiver;

/**
 * A validator for the content of a type whose content model is an xs:all group: each element at
 * most once, in any order, and the required ones present.
 */

public class AllElementValidator extends ComplexContentValidator {

    private final Set<Integer> elementsSeen = new HashSet<Integer>();

    public AllElementValidator(UserComplexType type, Receiver next) {
        super(null, type, next);
    }

    protected ElementDecl match(int fingerprint) {
        for (ElementParticle p : ((UserComplexType)getSchemaType()).getParticles()) {
            if (p.getElementDecl().getFingerprint() == fingerprint) {
                return elementsSeen.add(fingerprint) ? p.getElementDecl() : null;
            }
        }
        return null;
    }

    protected ElementParticle missing() {
        for (ElementParticle p : ((UserComplexType)getSchemaType()).getParticles()) {
            if (p.getMinOccurs() > 0 && !elementsSeen.contains(p.getElementDecl().getFingerprint())) {
                return p;
            }
        }
        return null;
    }
}
