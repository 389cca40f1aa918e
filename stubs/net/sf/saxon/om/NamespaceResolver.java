// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

import java.util.Iterator;

/** Resolves namespace prefixes to URIs. */
public interface NamespaceResolver {
    /** @return the URI for the prefix ("" for no namespace), or null if it is not declared */
    String getURIForPrefix(String prefix, boolean useDefault);
    Iterator<String> iteratePrefixes();
}