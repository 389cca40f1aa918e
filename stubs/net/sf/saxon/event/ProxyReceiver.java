// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;

/** Passes every event on to the next receiver; subclasses filter or change them. */
public class ProxyReceiver extends SequenceReceiver {
    protected Receiver nextReceiver;
    public ProxyReceiver(Receiver next) {
        nextReceiver = next;
        if (next.getPipelineConfiguration() != null) { setPipelineConfiguration(next.getPipelineConfiguration()); }
    }
    /**
     * Only the reference is swapped here. Saxon's ProxyReceiver also hands its pipeline
     * configuration to the new receiver, so code that relies on that must set it itself when using
     * this stub.
     */
    public void setUnderlyingReceiver(Receiver receiver) { nextReceiver = receiver; }
    public Receiver getUnderlyingReceiver() { return nextReceiver; }
    public void setPipelineConfiguration(PipelineConfiguration pipe) {
        super.setPipelineConfiguration(pipe);
        if (nextReceiver.getPipelineConfiguration() != pipe) { nextReceiver.setPipelineConfiguration(pipe); }
    }
    public void setSystemId(String systemId) {
        super.setSystemId(systemId);
        nextReceiver.setSystemId(systemId);
    }
    public void open() throws XPathException { nextReceiver.open(); }
    public void startDocument(int properties) throws XPathException { nextReceiver.startDocument(properties); }
    public void endDocument() throws XPathException { nextReceiver.endDocument(); }
    public void setUnparsedEntity(String name, String systemID, String publicID) throws XPathException {
        nextReceiver.setUnparsedEntity(name, systemID, publicID);
    }
    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties)
            throws XPathException {
        nextReceiver.startElement(elemName, typeCode, locationId, properties);
    }
    public void namespace(NamespaceBinding namespaceBinding, int properties) throws XPathException {
        nextReceiver.namespace(namespaceBinding, properties);
    }
    public void attribute(NodeName attName, SimpleType typeCode, CharSequence value, int locationId, int properties)
            throws XPathException {
        nextReceiver.attribute(attName, typeCode, value, locationId, properties);
    }
    public void startContent() throws XPathException { nextReceiver.startContent(); }
    public void endElement() throws XPathException { nextReceiver.endElement(); }
    public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
        nextReceiver.characters(chars, locationId, properties);
    }
    public void processingInstruction(String name, CharSequence data, int locationId, int properties)
            throws XPathException {
        nextReceiver.processingInstruction(name, data, locationId, properties);
    }
    public void comment(CharSequence content, int locationId, int properties) throws XPathException {
        nextReceiver.comment(content, locationId, properties);
    }
    public void close() throws XPathException { nextReceiver.close(); }
    public boolean usesTypeAnnotations() { return nextReceiver.usesTypeAnnotations(); }
    public void append(Item item, int locationId, int copyNamespaces) throws XPathException {
        if (nextReceiver instanceof SequenceReceiver) {
            ((SequenceReceiver) nextReceiver).append(item, locationId, copyNamespaces);
        } else { super.append(item, locationId, copyNamespaces); }
    }
}
