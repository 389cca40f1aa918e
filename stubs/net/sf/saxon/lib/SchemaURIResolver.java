// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.lib;

import javax.xml.transform.Source;
import net.sf.saxon.Configuration;
import net.sf.saxon.trans.XPathException;

/** Resolves the location hints of a schema import or xsi:schemaLocation. */
public interface SchemaURIResolver {
    void setConfiguration(Configuration config);
    /** @return the schema documents, or null to leave the hints to the standard resolver */
    Source[] resolve(String targetNamespace, String baseURI, String[] locations) throws XPathException;
}