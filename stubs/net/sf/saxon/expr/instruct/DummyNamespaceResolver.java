// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.instruct;

import java.util.Collections;
import java.util.Iterator;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NamespaceResolver;

/** A namespace resolver that knows only the xml prefix and the empty default namespace. */
public class DummyNamespaceResolver implements NamespaceResolver {
    private static final DummyNamespaceResolver THE_INSTANCE = new DummyNamespaceResolver();
    public static DummyNamespaceResolver getInstance() { return THE_INSTANCE; }
    public String getURIForPrefix(String prefix, boolean useDefault) {
        return prefix.equals("xml") ? NamePool.XML : prefix.length() == 0 ? "" : null;
    }
    public Iterator<String> iteratePrefixes() { return Collections.singletonList("xml").iterator(); }
}