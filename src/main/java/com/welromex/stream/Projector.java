package com.welromex.stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.expr.parser.PathMap;
import net.sf.saxon.om.Axis;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.Type;

/**
 * Document projection: passes on only the nodes that the path map says a query reaches. These are
 * the elements on its paths, with the attributes and other children that its steps name, and the
 * whole subtree of a node whose content is used. Everything else is dropped.
 */

public class Projector extends ProxyReceiver {

    /** Marks an element whose whole subtree is kept. */
    private static final List<PathMap.PathMapNode> WHOLE = new ArrayList<PathMap.PathMapNode>();

    private final PathMap.PathMapRoot pathMap;
    /** For each open element, the path map nodes it stands for: none if it is dropped. */
    private final Stack<List<PathMap.PathMapNode>> reached = new Stack<List<PathMap.PathMapNode>>();

    /**
     * Create the projector
     * @param pathMap the path map of the query
     * @param next the receiver of the projected document
     */

    public Projector(PathMap.PathMapRoot pathMap, Receiver next) {
        super(next);
        this.pathMap = pathMap;
    }

    public void startDocument(int properties) throws XPathException {
        List<PathMap.PathMapNode> root = new ArrayList<PathMap.PathMapNode>();
        root.add(pathMap);
        reached.push(pathMap.isContentUsed() ? WHOLE : root);
        super.startDocument(properties);
    }

    public void endDocument() throws XPathException {
        reached.pop();
        super.endDocument();
    }

    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties)
            throws XPathException {
        List<PathMap.PathMapNode> here = step(Axis.CHILD, Type.ELEMENT, elemName);
        reached.push(here);
        if (isKept(here)) {
            super.startElement(elemName, typeCode, locationId, properties);
        }
    }

    public void namespace(NamespaceBinding namespaceBinding, int properties) throws XPathException {
        if (isKept(reached.peek())) {
            super.namespace(namespaceBinding, properties);
        }
    }

    public void attribute(NodeName attName, SimpleType typeCode, CharSequence value, int locationId, int properties)
            throws XPathException {
        if (isKept(step(Axis.ATTRIBUTE, Type.ATTRIBUTE, attName))) {
            super.attribute(attName, typeCode, value, locationId, properties);
        }
    }

    public void startContent() throws XPathException {
        if (isKept(reached.peek())) {
            super.startContent();
        }
    }

    public void endElement() throws XPathException {
        if (isKept(reached.pop())) {
            super.endElement();
        }
    }

    public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
        if (isKept(step(Axis.CHILD, Type.TEXT, null))) {
            super.characters(chars, locationId, properties);
        }
    }

    public void processingInstruction(String name, CharSequence data, int locationId, int properties)
            throws XPathException {
        if (isKept(step(Axis.CHILD, Type.PROCESSING_INSTRUCTION, null))) {
            super.processingInstruction(name, data, locationId, properties);
        }
    }

    public void comment(CharSequence content, int locationId, int properties) throws XPathException {
        if (isKept(step(Axis.CHILD, Type.COMMENT, null))) {
            super.comment(content, locationId, properties);
        }
    }

    private static boolean isKept(List<PathMap.PathMapNode> nodes) {
        return nodes == WHOLE || !nodes.isEmpty();
    }

    /**
     * Find the path map nodes that a node reaches from the current element by one step
     * @return the nodes reached; WHOLE if the node's subtree is kept whole
     */

    private List<PathMap.PathMapNode> step(byte axis, int kind, NodeName name) {
        List<PathMap.PathMapNode> from = reached.peek();
        if (from == WHOLE) {
            return WHOLE;
        }
        int fp = name == null ? -1 : getNamePool().getFingerprint(name.getURI(), name.getLocalPart());
        List<PathMap.PathMapNode> to = new ArrayList<PathMap.PathMapNode>();
        for (PathMap.PathMapNode node : from) {
            for (PathMap.Step step : node.getSteps()) {
                if (step.axis == axis && step.test.matches(kind, fp)) {
                    if (step.target.isContentUsed()) {
                        return WHOLE;
                    }
                    to.add(step.target);
                }
            }
        }
        return to;
    }
}
