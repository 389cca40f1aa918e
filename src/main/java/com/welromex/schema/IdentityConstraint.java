package com.welromex.schema;

import java.util.List;

import net.sf.saxon.om.NamespaceResolver;

/**
 * An identity constraint (xs:unique, xs:key or xs:keyref): its name, the selector that picks the
 * nodes it applies to, and the fields whose values identify each of them. The selector and fields
 * are the restricted paths that XML Schema allows, with prefixes resolved by the namespace resolver.
 */
public abstract class IdentityConstraint {

    private final int fingerprint;
    private final String selector;
    private final List<String> fields;
    private final NamespaceResolver namespaceResolver;

    protected IdentityConstraint(int fingerprint, String selector, List<String> fields,
                                 NamespaceResolver namespaceResolver) {
        this.fingerprint = fingerprint;
        this.selector = selector;
        this.fields = fields;
        this.namespaceResolver = namespaceResolver;
    }

    /**
     * @return the fingerprint of the constraint's name
     */
    public int getFingerprint() {
        return fingerprint;
    }

    public String getSelector() {
        return selector;
    }

    public List<String> getFields() {
        return fields;
    }

    public NamespaceResolver getNamespaceResolver() {
        return namespaceResolver;
    }
}
