package com.welromex.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.saxon.type.SchemaType;

/**
 * A type defined in a schema document, named or anonymous: its name, its base type and how it is
 * derived from it, and the types derived from it by extension.
 */
public abstract class UserDefinedType implements SchemaType {

    private int fingerprint = -1;
    private String displayName;
    private SchemaType baseType;
    private int derivationMethod;
    private final List<SchemaType> extensionTypes = new ArrayList<SchemaType>();

    /**
     * Set the name of the type. Anonymous types have a generated name in the anonymous-type namespace.
     */

    public void setName(int fingerprint, String displayName) {
        this.fingerprint = fingerprint;
        this.displayName = displayName;
    }

    public int getFingerprint() {
        return fingerprint;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Set the base type, and register this type with it when it is derived by extension
     * @param baseType the base type
     * @param derivationMethod SchemaType.DERIVATION_RESTRICTION, _EXTENSION, _LIST or _UNION
     */

    public void setBaseType(SchemaType baseType, int derivationMethod) {
        this.baseType = baseType;
        this.derivationMethod = derivationMethod;
        if (derivationMethod == DERIVATION_EXTENSION && baseType instanceof UserDefinedType) {
            ((UserDefinedType) baseType).extensionTypes.add(this);
        }
    }

    public SchemaType getBaseType() {
        return baseType;
    }

    public int getDerivationMethod() {
        return derivationMethod;
    }

    public int getBlock() {
        return 0;
    }

    public boolean isIdType() {
        return false;
    }

    /**
     * Iterate over the types derived from this one by extension
     */

    public Iterator<? extends SchemaType> iterateExtensionTypes() {
        return extensionTypes.iterator();
    }

    /**
     * Check that a type is derived from a base type by a chain of derivations that the block allows
     * @return null if it is, else the reason why not
     */

    static String derivationError(SchemaType derived, SchemaType base, int block) {
        for (SchemaType t = derived; t != null; t = t.getBaseType()) {
            if (t == base || t.getFingerprint() == base.getFingerprint()) {
                return null;
            }
            if ((t.getDerivationMethod() & block) != 0) {
                return "The derivation of " + derived.getDisplayName() + " from " + base.getDisplayName()
                        + " is blocked";
            }
        }
        return derived.getDisplayName() + " is not derived from " + base.getDisplayName();
    }
}
