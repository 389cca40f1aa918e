// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

/** A simple or complex type. */
public interface SchemaType extends SchemaComponent {
    /** Block and derivation flags: derivation by extension, by restriction, by list, by union. */
    int DERIVATION_EXTENSION = 2;
    int DERIVATION_RESTRICTION = 4;
    int DERIVATION_LIST = 8;
    int DERIVATION_UNION = 16;
    int getFingerprint();
    String getDisplayName();
    /** @return the block flags (DERIVATION_EXTENSION | DERIVATION_RESTRICTION), 0 if none */
    int getBlock();
    boolean isIdType();
    boolean isSimpleType();
    /** @return the base type, or null for xs:anyType */
    SchemaType getBaseType();
    /** @return how this type is derived from its base type (a DERIVATION_ flag) */
    int getDerivationMethod();
}