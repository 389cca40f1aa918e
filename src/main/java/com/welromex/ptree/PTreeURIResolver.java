package com.welromex.ptree;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

import net.sf.saxon.lib.StandardURIResolver;

/**
 * A URI resolver that handles parameterized URIs: the parameters after "?" are options for the
 * parse, and the document is read from the URI without them.
 */

public class PTreeURIResolver extends StandardURIResolver {

    /**
     * Create the resolver
     */

    public PTreeURIResolver() {
        super(null);
    }

    @Override
    public Source resolve(String href, String base) throws TransformerException {
        int q = href.indexOf('?');
        return super.resolve(q < 0 ? href : href.substring(0, q), base);
    }
}
