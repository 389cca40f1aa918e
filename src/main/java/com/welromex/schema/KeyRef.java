package com.welromex.schema;

import java.util.List;

import net.sf.saxon.om.NamespaceResolver;

/**
 * An xs:keyref constraint: the values of each selected node are the values of the key it refers to.
 */
public class KeyRef extends IdentityConstraint {

    private final int referFingerprint;

    public KeyRef(int fingerprint, String selector, List<String> fields, NamespaceResolver namespaceResolver,
                  int referFingerprint) {
        super(fingerprint, selector, fields, namespaceResolver);
        this.referFingerprint = referFingerprint;
    }

    /**
     * @return the fingerprint of the name of the key or unique constraint referred to
     */
    public int getReferFingerprint() {
        return referFingerprint;
    }
}
