package com.welromex.schema;

import net.sf.saxon.Configuration;

/**
 * The components of one schema document: those of its target namespace and its anonymous types.
 */
public class SingleNamespaceSchema extends PreparedSchema {

    private final String targetNamespace;

    public SingleNamespaceSchema(Configuration config, String targetNamespace) {
        super(config);
        this.targetNamespace = targetNamespace;
        namespaces.add(targetNamespace);
    }

    /**
     * @return the target namespace, "" for none
     */

    public String getTargetNamespace() {
        return targetNamespace;
    }
}
