package com.welromex.config;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.SchemaURIResolver;
import net.sf.saxon.lib.StandardURIResolver;
import net.sf.saxon.trans.XPathException;

/**
 * The schema URI resolver used when none is registered: it resolves each schema location
 * against the base URI, into a Source read from there.
 */

public class StandardSchemaResolver implements SchemaURIResolver {

    private Configuration config;

    /**
     * Create the resolver
     * @param config the configuration
     */

    public StandardSchemaResolver(Configuration config) {
        this.config = config;
    }

    public void setConfiguration(Configuration config) {
        this.config = config;
    }

    /**
     * Resolve the location hints of a schema
     * @param targetNamespace the target namespace of the schema (not used)
     * @param baseURI the base URI against which the locations are resolved
     * @param locations the schema locations
     * @return a Source for each location
     */

    public Source[] resolve(String targetNamespace, String baseURI, String[] locations) throws XPathException {
        Source[] sources = new Source[locations.length];
        try {
            for (int i = 0; i < locations.length; i++) {
                sources[i] = new StandardURIResolver(config).resolve(locations[i], baseURI);
            }
        } catch (TransformerException e) {
            throw XPathException.makeXPathException(e);
        }
        return sources;
    }
}
