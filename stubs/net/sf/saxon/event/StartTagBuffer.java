// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.util.AttributeCollectionImpl;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;

/**
 * Holds back each start tag, with its namespaces and attributes, until startContent, so that the
 * stages after it can read the whole tag; and resolves prefixes by the namespaces in scope.
 */
public class StartTagBuffer extends ProxyReceiver implements NamespaceResolver {
    protected NodeName elementName;
    protected SchemaType elementType;
    protected int elementLocationId;
    protected int elementProperties;
    protected List<NamespaceBinding> declaredNamespaces = new ArrayList<NamespaceBinding>();
    protected AttributeCollectionImpl attributes;
    private final List<NamespaceBinding> inScope = new ArrayList<NamespaceBinding>();
    private final Stack<Integer> scopeStarts = new Stack<Integer>();
    public StartTagBuffer(Receiver next) { super(next); }
    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties) {
        elementName = elemName;
        elementType = typeCode;
        elementLocationId = locationId;
        elementProperties = properties;
        declaredNamespaces.clear();
        attributes = new AttributeCollectionImpl(getConfiguration());
        scopeStarts.push(inScope.size());
    }
    public void namespace(NamespaceBinding binding, int properties) {
        declaredNamespaces.add(binding);
        inScope.add(binding);
    }
    public void attribute(NodeName attName, SimpleType typeCode, CharSequence value, int locationId, int properties) {
        attributes.addAttribute(attName, typeCode, value, locationId, properties);
    }
    public void startContent() throws XPathException {
        nextReceiver.startElement(elementName, elementType, elementLocationId, elementProperties);
        for (NamespaceBinding ns : declaredNamespaces) { nextReceiver.namespace(ns, 0); }
        for (int i = 0; i < attributes.getLength(); i++) {
            nextReceiver.attribute(attributes.getNodeName(i), attributes.getTypeAnnotation(i), attributes.getValue(i),
                    attributes.getLocationId(i), attributes.getProperties(i));
        }
        nextReceiver.startContent();
    }
    public void endElement() throws XPathException {
        nextReceiver.endElement();
        int start = scopeStarts.pop();
        while (inScope.size() > start) { inScope.remove(inScope.size() - 1); }
    }
    /** @return the value of an attribute of the current start tag, or null */
    public String getAttribute(String uri, String local) { return attributes.getValue(uri, local); }
    public String getURIForPrefix(String prefix, boolean useDefault) {
        if (prefix.equals("xml")) {
            return NamePool.XML;
        } else if (prefix.length() == 0 && !useDefault) { return ""; }
        for (int i = inScope.size() - 1; i >= 0; i--) {
            if (inScope.get(i).getPrefix().equals(prefix)) { return inScope.get(i).getURI(); }
        }
        return prefix.length() == 0 ? "" : null;
    }
    public Iterator<String> iteratePrefixes() {
        List<String> prefixes = new ArrayList<String>();
        prefixes.add("xml");
        for (NamespaceBinding ns : inScope) {
            if (!prefixes.contains(ns.getPrefix())) { prefixes.add(ns.getPrefix()); }
        }
        return prefixes.iterator();
    }
}