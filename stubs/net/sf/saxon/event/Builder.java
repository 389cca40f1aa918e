// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

import java.util.Stack;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.tree.linked.NodeImpl;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a tree from events. A tree begun with startDocument has a document node as its root; one
 * begun with another node has that node, parentless.
 */
public class Builder extends SequenceReceiver {
    private Document document;
    private final Stack<Node> open = new Stack<Node>();
    private NodeInfo root;
    private Node lastCompleted;
    public Builder() {
    }
    public Builder(PipelineConfiguration pipe) { setPipelineConfiguration(pipe); }
    /** Ask for line numbers, which the stand-in's nodes do not keep. */
    public void setLineNumbering(boolean lineNumbering) {
    }
    public void open() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) { throw new IllegalStateException(e); }
        document.setUserData(NodeImpl.CONFIGURATION, getConfiguration(), null);
        document.setDocumentURI(systemId);
        open.clear();
        root = null;
    }
    public void startDocument(int properties) {
        Node top = newDocumentNode(document);
        open.push(top);
        root = NodeImpl.wrap(top);
    }
    /** @return the DOM node that startDocument opens: the DOM document itself */
    protected Node newDocumentNode(Document document) { return document; }
    public void endDocument() { open.pop(); }
    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties) {
        String uri = elemName.getURI();
        Element e = document.createElementNS(uri.length() == 0 ? null : uri, elemName.getDisplayName());
        e.setUserData(NodeImpl.TYPE, typeCode, null);
        e.setUserData(NodeImpl.PROPERTIES, properties, null);
        add(e);
        open.push(e);
    }
    public void namespace(NamespaceBinding binding, int properties) {
        Element e = (Element) open.peek();
        String prefix = binding.getPrefix();
        if (prefix.equals("xml") || binding.getURI().equals(e.lookupNamespaceURI(prefix.length() == 0 ? null : prefix))) {
            return;
        }
        e.setAttributeNS(NodeImpl.XMLNS, prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix,
                binding.getURI());
    }
    public void attribute(NodeName attName, SimpleType typeCode, CharSequence value, int locationId, int properties) {
        String uri = attName.getURI().length() == 0 ? null : attName.getURI();
        Element e = (Element) open.peek();
        e.setAttributeNS(uri, attName.getDisplayName(), value.toString());
        Node att = e.getAttributeNodeNS(uri, attName.getLocalPart());
        att.setUserData(NodeImpl.TYPE, typeCode, null);
        att.setUserData(NodeImpl.PROPERTIES, properties, null);
    }
    public void startContent() {
    }
    public void endElement() { lastCompleted = open.pop(); }
    public void characters(CharSequence chars, int locationId, int properties) {
        if (open.isEmpty()) {
            add(document.createTextNode(chars.toString()));
        } else if (chars.length() > 0 && open.peek() != document) {
            Node last = open.peek().getLastChild();
            if (last != null && last.getNodeType() == Node.TEXT_NODE) {
                last.setNodeValue(last.getNodeValue() + chars);
            } else { open.peek().appendChild(document.createTextNode(chars.toString())); }
        }
    }
    public void processingInstruction(String name, CharSequence data, int locationId, int properties) {
        add(document.createProcessingInstruction(name, data.toString()));
    }
    public void comment(CharSequence content, int locationId, int properties) {
        add(document.createComment(content.toString()));
    }
    private void add(Node node) {
        if (open.isEmpty()) {
            root = NodeImpl.wrap(node);
        } else { open.peek().appendChild(node); }
    }
    public void close() {
    }
    /** @return the root of the tree: its document node, or its outermost element */
    public NodeInfo getCurrentRoot() { return root; }
    /** @return the element most recently ended, or null */
    protected NodeInfo getLastCompleted() { return NodeImpl.wrap(lastCompleted); }
}