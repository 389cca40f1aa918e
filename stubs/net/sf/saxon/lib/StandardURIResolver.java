// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.lib;

import java.net.URI;
import java.net.URISyntaxException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;
import net.sf.saxon.Configuration;
import net.sf.saxon.trans.XPathException;

/** Resolves a relative URI against a base URI, to a source read from that location. */
public class StandardURIResolver implements URIResolver {
    public StandardURIResolver(Configuration config) {
    }
    public Source resolve(String href, String base) throws TransformerException {
        try {
            URI uri = base == null ? new URI(href) : new URI(base).resolve(href);
            return new StreamSource(uri.toString());
        } catch (URISyntaxException e) { throw new XPathException("Invalid URI " + href, e); }
    }
}