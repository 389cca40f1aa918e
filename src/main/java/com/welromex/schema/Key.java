package com.welromex.schema;

import java.util.List;

import net.sf.saxon.om.NamespaceResolver;

/**
 * An xs:key constraint: each selected node has a value for every field, and no two have the same values.
 */
public class Key extends IdentityConstraint {

    public Key(int fingerprint, String selector, List<String> fields, NamespaceResolver namespaceResolver) {
        super(fingerprint, selector, fields, namespaceResolver);
    }
}
