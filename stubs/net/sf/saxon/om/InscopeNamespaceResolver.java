// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.sf.saxon.tree.linked.NodeImpl;
import org.w3c.dom.Node;

/** Resolves prefixes by the namespaces in scope at an element. */
public class InscopeNamespaceResolver implements NamespaceResolver {
    private final Node node;
    public InscopeNamespaceResolver(NodeInfo element) { node = ((NodeImpl) element).getUnderlyingNode(); }
    /**
     * This stub ignores useDefault, so an empty prefix gets the default namespace even when it is
     * false; Saxon returns "" in that case.
     */
    public String getURIForPrefix(String prefix, boolean useDefault) {
        if (prefix.equals("xml")) { return NamePool.XML; }
        String uri = node.lookupNamespaceURI(prefix.length() == 0 ? null : prefix);
        return uri != null ? uri : prefix.length() == 0 ? "" : null;
    }
    public Iterator<String> iteratePrefixes() {
        List<String> prefixes = new ArrayList<String>();
        prefixes.add("xml");
        for (Node n = node; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
            for (int i = 0; i < n.getAttributes().getLength(); i++) {
                Node a = n.getAttributes().item(i);
                String p = "xmlns".equals(a.getPrefix()) ? a.getLocalName() : "xmlns".equals(a.getNodeName()) ? "" : null;
                if (p != null && !prefixes.contains(p)) { prefixes.add(p); }
            }
        }
        return prefixes.iterator();
    }
}
