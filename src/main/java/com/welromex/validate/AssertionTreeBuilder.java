package com.welromex.validate;

import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.tiny.TinyBuilder;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;

/**
 * Passes the validated events on and, while it is activated, copies them into the tree on which
 * assertions are tested. The ValidationStack starts and ends the tree's outermost element itself;
 * comments are copied only when assertions may see them.
 */
public class AssertionTreeBuilder extends ProxyReceiver {

    private final boolean retainComments;
    private TinyBuilder builder;
    private int depth;

    public AssertionTreeBuilder(Receiver next, boolean retainComments) {
        super(next);
        this.retainComments = retainComments;
    }

    /**
     * Copy the events that follow into a builder whose outermost element has been started
     */

    public void activate(TinyBuilder builder) {
        this.builder = builder;
        depth = 0;
    }

    public void deactivate() {
        builder = null;
    }

    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties)
            throws XPathException {
        if (builder != null) {
            depth++;
            builder.startElement(elemName, typeCode, locationId, properties);
        }
        nextReceiver.startElement(elemName, typeCode, locationId, properties);
    }

    public void namespace(NamespaceBinding namespaceBinding, int properties) throws XPathException {
        if (builder != null) {
            builder.namespace(namespaceBinding, properties);
        }
        nextReceiver.namespace(namespaceBinding, properties);
    }

    public void attribute(NodeName attName, SimpleType typeCode, CharSequence value, int locationId, int properties)
            throws XPathException {
        if (builder != null) {
            builder.attribute(attName, typeCode, value, locationId, properties);
        }
        nextReceiver.attribute(attName, typeCode, value, locationId, properties);
    }

    public void endElement() throws XPathException {
        // At depth 0 it is the outermost element that ends: the ValidationStack ends it in the tree.
        if (builder != null && depth > 0) {
            depth--;
            builder.endElement();
        }
        nextReceiver.endElement();
    }

    public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
        if (builder != null) {
            builder.characters(chars, locationId, properties);
        }
        nextReceiver.characters(chars, locationId, properties);
    }

    public void processingInstruction(String name, CharSequence data, int locationId, int properties)
            throws XPathException {
        if (builder != null) {
            builder.processingInstruction(name, data, locationId, properties);
        }
        nextReceiver.processingInstruction(name, data, locationId, properties);
    }

    public void comment(CharSequence content, int locationId, int properties) throws XPathException {
        if (builder != null && retainComments) {
            builder.comment(content, locationId, properties);
        }
        nextReceiver.comment(content, locationId, properties);
    }
}
