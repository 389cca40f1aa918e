package com.welromex.schema;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.saxon.type.ComplexType;
import net.sf.saxon.type.SchemaException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;

/**
 * A complex type defined in a schema. Its content model is one compositor (sequence, choice or all)
 * of element particles; for a type derived by extension the particles of the base type come first.
 */
public class UserComplexType extends UserDefinedType implements ComplexType {

    public static final int SEQUENCE = 1;
    public static final int CHOICE = 2;
    public static final int ALL = 3;

    private boolean isAbstract;
    private boolean mixed;
    private int compositor;
    private final List<ElementParticle> particles = new ArrayList<ElementParticle>();
    private final List<AttributeUse> attributeUses = new ArrayList<AttributeUse>();
    private SimpleType simpleContentType;
    private final Set<Assertion> assertions = new LinkedHashSet<Assertion>();

    /**
     * Check that a complex type is validly derived from a base type
     * @throws SchemaException if it is not, or if the derivation is blocked
     */

    public static void checkTypeDerivation(ComplexType derived, SchemaType base, int block) throws SchemaException {
        String error = derivationError(derived, base, block);
        if (error != null) {
            throw new SchemaException(error);
        }
    }

    public boolean isSimpleType() {
        return false;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }

    public boolean isMixed() {
        return mixed;
    }

    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }

    /**
     * @return SEQUENCE, CHOICE or ALL, or 0 if the type has no element particles
     */
    public int getCompositor() {
        return compositor;
    }

    public void setCompositor(int compositor) {
        this.compositor = compositor;
    }

    /**
     * @return the element particles of the content model, in order, including those of the base type
     */
    public List<ElementParticle> getParticles() {
        return particles;
    }

    /**
     * @return the attributes the type allows, including those of the base type
     */
    public List<AttributeUse> getAttributeUses() {
        return attributeUses;
    }

    public boolean isSimpleContent() {
        return simpleContentType != null;
    }

    /**
     * @return the type of the content of a type with simple content, else null
     */
    public SimpleType getSimpleContentType() {
        return simpleContentType;
    }

    public void setSimpleContentType(SimpleType type) {
        simpleContentType = type;
    }

    public boolean isEmptyContent() {
        return simpleContentType == null && particles.isEmpty() && !mixed;
    }

    public boolean isAllContent() {
        return compositor == ALL;
    }

    public void addAssertion(Assertion assertion) {
        assertions.add(assertion);
    }

    public boolean hasAssertions() {
        return !assertions.isEmpty();
    }

    /**
     * @return the assertions of the type, including those of the base type
     */
    public Set<Assertion> getAssertions() {
        return assertions;
    }
}
