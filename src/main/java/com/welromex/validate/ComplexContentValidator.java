package com.welromex.validate;

import com.welromex.schema.AttributeUse;
import com.welromex.schema.ElementDecl;
import com.welromex.schema.ElementParticle;
import com.welromex.schema.UserComplexType;

import java.util.List;

import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.trans.Err;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;

/**
 * A validator for complex content: child elements by the sequence or choice of the type's content
 * model, with their minOccurs and maxOccurs, and text only where the type is mixed.
 */

public class ComplexContentValidator extends AttributeValidator {

    private UserComplexType type;
    /** The particle reached in the content model, and how often it has occurred */
    private int particle;
    private int count;

    /**
     * Create a ComplexContentValidator
     * @param decl the element declaration, or null
     * @param type the complex type
     * @param next the next receiver in the pipeline
     */

    public ComplexContentValidator(ElementDecl decl, UserComplexType type, Receiver next) {
        super(next);
        setSchemaType(type);
    }

    public SchemaType getSchemaType() {
        return type;
    }

    /**
     * Change the type against which the content is validated, and the annotation
     */

    public void setSchemaType(UserComplexType type) {
        this.type = type;
        setAnnotation(type);
    }

    protected List<AttributeUse> getAttributeUses() {
        return type.getAttributeUses();
    }

    /**
     * Find the declaration of the particle that a child element matches next
     * @param fingerprint the child element's name
     * @return the declaration, or null if the element is not allowed here
     */

    protected ElementDecl match(int fingerprint) {
        List<ElementParticle> particles = type.getParticles();
        for (int i = particle; i < particles.size(); i++) {
            ElementParticle p = particles.get(i);
            int occurrences = i == particle ? count : 0;
            if (p.getElementDecl().getFingerprint() == fingerprint
                    && (p.getMaxOccurs() == ElementParticle.UNBOUNDED || occurrences < p.getMaxOccurs())) {
                particle = i;
                count = occurrences + 1;
                return p.getElementDecl();
            }
            if (isChoice() ? count > 0 : occurrences < p.getMinOccurs()) {
                return null;
            }
        }
        return null;
    }

    /**
     * Find the particle that is still required at the end of the content
     * @return the particle, or null if the content is complete
     */

    protected ElementParticle missing() {
        List<ElementParticle> particles = type.getParticles();
        for (int i = particle; i < particles.size(); i++) {
            ElementParticle p = particles.get(i);
            int occurrences = i == particle ? count : 0;
            if (isChoice() ? count > 0 || p.getMinOccurs() == 0 : occurrences < p.getMinOccurs()) {
                return occurrences < p.getMinOccurs() ? p : null;
            }
        }
        return isChoice() && !particles.isEmpty() ? particles.get(0) : null;
    }

    private boolean isChoice() {
        return type.getCompositor() == UserComplexType.CHOICE;
    }

    protected ContentValidator makeChildValidator(int nameCode, int locationId) throws XPathException {
        ElementDecl decl = match(nameCode & NamePool.FP_MASK);
        if (decl == null) {
            error("Element " + Err.wrap(getNamePool().getDisplayName(nameCode), Err.ELEMENT) +
                    " is not allowed here in the content of " + getContainingElementName(), locationId);
            return super.makeChildValidator(nameCode, locationId);
        }
        return makeChildValidator(decl, nameCode, locationId);
    }

    protected void checkText(CharSequence chars, int locationId) throws XPathException {
        if (!type.isMixed() && !isWhite(chars)) {
            error("Text is not allowed in the element-only content of " + getContainingElementName(), locationId);
        }
    }

    protected void checkEnd() throws XPathException {
        ElementParticle p = missing();
        if (p != null) {
            error("The content of " + getContainingElementName() + " is incomplete: element " +
                    Err.wrap(getNamePool().getDisplayName(p.getElementDecl().getFingerprint()), Err.ELEMENT) +
                    " is expected", getContainingElementLocationId());
        }
    }
}
