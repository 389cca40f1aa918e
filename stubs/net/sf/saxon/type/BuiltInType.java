// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

/** The built-in types, by fingerprint. */
public class BuiltInType {
    /** @return the built-in type with this fingerprint, or null */
    public static SchemaType getSchemaType(int fingerprint) {
        if (fingerprint == 572) {
            return AnyType.getInstance();
        } else if (fingerprint == 630) { return Untyped.getInstance(); }
        return BuiltInAtomicType.getType(fingerprint);
    }
}