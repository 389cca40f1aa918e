package com.welromex.schema;

import java.util.List;

import net.sf.saxon.om.NamespaceResolver;

/**
 * An xs:unique constraint: no two selected nodes that have a value for every field have the same values.
 */
public class Unique extends IdentityConstraint {

    public Unique(int fingerprint, String selector, List<String> fields, NamespaceResolver namespaceResolver) {
        super(fingerprint, selector, fields, namespaceResolver);
    }
}
