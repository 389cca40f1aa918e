// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

/** xs:anyType: any content, any attributes. */
public class AnyType implements ComplexType {
    private static final AnyType THE_INSTANCE = new AnyType();
    public static AnyType getInstance() { return THE_INSTANCE; }
    public int getFingerprint() { return 572; }
    public String getDisplayName() { return "xs:anyType"; }
    public int getBlock() { return 0; }
    public boolean isIdType() { return false; }
    public boolean isSimpleType() { return false; }
    public SchemaType getBaseType() { return null; }
    public int getDerivationMethod() { return 0; }
    public boolean isAbstract() { return false; }
    public boolean isSimpleContent() { return false; }
    public boolean isEmptyContent() { return false; }
    public boolean isAllContent() { return false; }
}