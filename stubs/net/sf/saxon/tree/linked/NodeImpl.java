// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.tree.linked;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.sf.saxon.Configuration;
import net.sf.saxon.event.Builder;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.Axis;
import net.sf.saxon.om.CodedName;
import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.iter.AxisIterator;
import net.sf.saxon.tree.iter.ListIterator;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.Type;
import net.sf.saxon.type.Untyped;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node of every tree of the stand-in: a DOM node, with the type annotation and the ID/IDREF
 * properties (0x800, 0x1000) kept as user data, and the configuration on its DOM document.
 */
public class NodeImpl implements MutableNodeInfo {
    public static final String TYPE = "type";
    public static final String PROPERTIES = "properties";
    public static final String CONFIGURATION = "configuration";
    public static final String XMLNS = "http://www.w3.org/2000/xmlns/";
    protected final Node node;
    protected NodeImpl(Node node) { this.node = node; }
    /** @return the node for a DOM node, or null */
    public static NodeImpl wrap(Node node) {
        return node == null ? null : node instanceof Document || node instanceof DocumentFragment ? new DocumentImpl(node)
                : new NodeImpl(node);
    }
    public Node getUnderlyingNode() { return node; }
    private Document getDocument() { return node instanceof Document ? (Document) node : node.getOwnerDocument(); }
    public Configuration getConfiguration() { return (Configuration) getDocument().getUserData(CONFIGURATION); }
    public NamePool getNamePool() { return getConfiguration().getNamePool(); }
    public int getNodeKind() {
        int kind = node.getNodeType();
        return kind == Node.CDATA_SECTION_NODE ? Type.TEXT : kind == Node.DOCUMENT_FRAGMENT_NODE ? Type.DOCUMENT : kind;
    }
    public NodeInfo getParent() {
        return wrap(node instanceof Attr ? ((Attr) node).getOwnerElement() : node.getParentNode());
    }
    public String getStringValue() { return getStringValueCS().toString(); }
    public CharSequence getStringValueCS() {
        if (node instanceof Element || node instanceof Document) {
            StringBuilder sb = new StringBuilder();
            appendText(node, sb);
            return sb;
        }
        return node.getNodeValue();
    }
    private static void appendText(Node n, StringBuilder sb) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(c.getNodeValue());
            } else if (c.getNodeType() == Node.ELEMENT_NODE) { appendText(c, sb); }
        }
    }
    public SchemaType getSchemaType() {
        SchemaType type = (SchemaType) node.getUserData(TYPE);
        if (type == null && node instanceof Element) { return Untyped.getInstance(); }
        return type == null && node instanceof Attr ? BuiltInAtomicType.UNTYPED_ATOMIC : type;
    }
    private int getProperties() {
        Integer props = (Integer) node.getUserData(PROPERTIES);
        return props == null ? 0 : props;
    }
    public boolean isId() {
        SchemaType type = getSchemaType();
        return (getProperties() & 0x800) != 0 || getFingerprint() == 388 || (type != null && type.isIdType());
    }
    public boolean isIdref() { return (getProperties() & 0x1000) != 0 || getSchemaType() == BuiltInAtomicType.IDREF; }
    public int getNameCode() {
        if (node instanceof Element || node instanceof Attr) {
            return getNamePool().allocate(node.getPrefix() == null ? "" : node.getPrefix(), getURI(), getLocalPart());
        } else if (node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
            return getNamePool().allocate("", "", node.getNodeName());
        }
        return -1;
    }
    public int getFingerprint() {
        int nameCode = getNameCode();
        return nameCode == -1 ? -1 : nameCode & NamePool.FP_MASK;
    }
    public String getDisplayName() { return getNameCode() == -1 ? "" : node.getNodeName(); }
    public String getLocalPart() { return node.getLocalName() == null ? node.getNodeName() : node.getLocalName(); }
    public String getURI() { return node.getNamespaceURI() == null ? "" : node.getNamespaceURI(); }
    /**
     * Only the child and attribute axes work in this stub; any other axis throws
     * UnsupportedOperationException, unlike Saxon, which supports every axis. Asking a non-element
     * for attributes gives an empty iterator.
     */
    public AxisIterator iterateAxis(byte axis) {
        List<NodeInfo> nodes = new ArrayList<NodeInfo>();
        if (axis == Axis.CHILD) {
            for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) { nodes.add(wrap(c)); }
        } else if (axis == Axis.ATTRIBUTE && node instanceof Element) {
            for (int i = 0; i < node.getAttributes().getLength(); i++) {
                Node a = node.getAttributes().item(i);
                if (!XMLNS.equals(a.getNamespaceURI())) { nodes.add(wrap(a)); }
            }
        } else if (axis != Axis.ATTRIBUTE) { throw new UnsupportedOperationException("axis " + axis); }
        return new ListIterator(nodes);
    }
    public void copy(Receiver out, int copyOptions, int locationId) throws XPathException {
        switch (getNodeKind()) {
            case Type.DOCUMENT:
                out.startDocument(0);
                copyChildren(out, copyOptions, locationId);
                out.endDocument();
                break;
            case Type.ELEMENT:
                // The type annotation is always sent, and ALL_NAMESPACES is the only copy option
                // this stub reads, unlike Saxon, which also reads other copy options, such as
                // whether to keep type annotations.
                out.startElement(new CodedName(getNameCode(), getNamePool()), getSchemaType(), locationId, getProperties());
                Set<String> bound = new HashSet<String>();
                for (Node e = node; e instanceof Element && (copyOptions & ALL_NAMESPACES) != 0; e = e.getParentNode()) {
                    for (int i = 0; i < e.getAttributes().getLength(); i++) {
                        Node a = e.getAttributes().item(i);
                        String prefix = a.getPrefix() == null ? "" : a.getLocalName();
                        if (XMLNS.equals(a.getNamespaceURI()) && bound.add(prefix) && e != node) {
                            out.namespace(new NamespaceBinding(prefix, a.getNodeValue()), 0);
                        }
                    }
                    String prefix = e.getPrefix() == null ? "" : e.getPrefix();
                    if (e.getNamespaceURI() != null && bound.add(prefix) && e != node) {
                        out.namespace(new NamespaceBinding(prefix, e.getNamespaceURI()), 0);
                    }
                }
                for (int i = 0; i < node.getAttributes().getLength(); i++) {
                    Node a = node.getAttributes().item(i);
                    if (XMLNS.equals(a.getNamespaceURI())) {
                        out.namespace(new NamespaceBinding(a.getPrefix() == null ? "" : a.getLocalName(), a.getNodeValue()), 0);
                    } else if (a.getPrefix() != null) {
                        out.namespace(new NamespaceBinding(a.getPrefix(), a.getNamespaceURI()), 0);
                    }
                }
                if (node.getNamespaceURI() != null) {
                    out.namespace(new NamespaceBinding(node.getPrefix() == null ? "" : node.getPrefix(), getURI()), 0);
                }
                AxisIterator atts = iterateAxis(Axis.ATTRIBUTE);
                for (NodeInfo a = (NodeInfo) atts.next(); a != null; a = (NodeInfo) atts.next()) {
                    a.copy(out, copyOptions, locationId);
                }
                out.startContent();
                copyChildren(out, copyOptions & ~ALL_NAMESPACES, locationId);
                out.endElement();
                break;
            case Type.ATTRIBUTE:
                out.attribute(new CodedName(getNameCode(), getNamePool()), (SimpleType) getSchemaType(),
                        getStringValueCS(), locationId, getProperties());
                break;
            case Type.TEXT:
                out.characters(getStringValueCS(), locationId, 0);
                break;
            case Type.COMMENT:
                out.comment(getStringValueCS(), locationId, 0);
                break;
            default:
                out.processingInstruction(node.getNodeName(), getStringValueCS(), locationId, 0);
        }
    }
    private void copyChildren(Receiver out, int copyOptions, int locationId) throws XPathException {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            wrap(c).copy(out, copyOptions, locationId);
        }
    }
    /** @return a builder whose document node is a DOM fragment, which, unlike a DOM document, holds text */
    public Builder newBuilder() {
        return new Builder() {
            protected Node newDocumentNode(Document document) { return document.createDocumentFragment(); }
        };
    }
    public void replace(NodeInfo[] replacement) {
        Node parent = node.getParentNode(), next = node.getNextSibling();
        delete();
        for (NodeInfo n : replacement) { parent.insertBefore(importCopy(((NodeImpl) n).node, getDocument()), next); }
    }
    public void mergeTextNodes() { node.normalize(); }
    /** @return a deep copy of a DOM node, with its user data, owned by the document */
    static Node importCopy(Node source, Document document) {
        Node copy = document.importNode(source, false);
        copyUserData(source, copy);
        if (source instanceof Element) {
            for (int i = 0; i < source.getAttributes().getLength(); i++) {
                Attr a = (Attr) source.getAttributes().item(i);
                copyUserData(a, ((Element) copy).getAttributeNodeNS(a.getNamespaceURI(), a.getLocalName()));
            }
        }
        for (Node c = source.getFirstChild(); c != null; c = c.getNextSibling()) {
            copy.appendChild(importCopy(c, document));
        }
        return copy;
    }
    /** @return a deep copy of the node, in the same DOM document but without a parent */
    public static NodeImpl copyAsRoot(NodeImpl original) {
        return wrap(importCopy(original.node, original.getDocument()));
    }
    private static void copyUserData(Node from, Node to) {
        to.setUserData(TYPE, from.getUserData(TYPE), null);
        to.setUserData(PROPERTIES, from.getUserData(PROPERTIES), null);
    }
    public void delete() {
        if (node instanceof Attr) {
            ((Attr) node).getOwnerElement().removeAttributeNode((Attr) node);
        } else if (node.getParentNode() != null) { node.getParentNode().removeChild(node); }
    }
    public void addAttribute(NodeName name, SimpleType type, CharSequence value, int properties) {
        String uri = name.getURI().length() == 0 ? null : name.getURI();
        ((Element) node).setAttributeNS(uri, name.getDisplayName(), value.toString());
        Attr att = ((Element) node).getAttributeNodeNS(uri, name.getLocalPart());
        att.setUserData(TYPE, type, null);
        att.setUserData(PROPERTIES, properties, null);
    }
    public String getSystemId() { return getDocument().getDocumentURI(); }
    public String getPublicId() { return null; }
    public int getLineNumber() { return -1; }
    public int getColumnNumber() { return -1; }
    public boolean equals(Object other) { return other instanceof NodeImpl && ((NodeImpl) other).node == node; }
    public int hashCode() { return System.identityHashCode(node); }
}
