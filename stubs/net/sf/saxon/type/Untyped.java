// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

/** xs:untyped: the type of an element that has not been validated. */
public class Untyped extends AnyType {
    private static final Untyped THE_INSTANCE = new Untyped();
    public static Untyped getInstance() { return THE_INSTANCE; }
    public int getFingerprint() { return 630; }
    public String getDisplayName() { return "xs:untyped"; }
    public SchemaType getBaseType() { return AnyType.getInstance(); }
    public int getDerivationMethod() { return DERIVATION_RESTRICTION; }
}