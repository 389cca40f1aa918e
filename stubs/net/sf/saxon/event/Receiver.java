// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;

/** Receives a document as a stream of events. */
public interface Receiver {
    void setPipelineConfiguration(PipelineConfiguration pipe);
    PipelineConfiguration getPipelineConfiguration();
    /**
     * Saxon's Receiver extends javax.xml.transform.Result and this one does not, so a Receiver
     * here cannot be passed where a Result is expected.
     */
    void setSystemId(String systemId);
    String getSystemId();
    void open() throws XPathException;
    void startDocument(int properties) throws XPathException;
    void endDocument() throws XPathException;
    void setUnparsedEntity(String name, String systemID, String publicID) throws XPathException;
    void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties) throws XPathException;
    void namespace(NamespaceBinding namespaceBinding, int properties) throws XPathException;
    void attribute(NodeName attName, SimpleType typeCode, CharSequence value, int locationId, int properties)
            throws XPathException;
    void startContent() throws XPathException;
    void endElement() throws XPathException;
    void characters(CharSequence chars, int locationId, int properties) throws XPathException;
    void processingInstruction(String name, CharSequence data, int locationId, int properties) throws XPathException;
    void comment(CharSequence content, int locationId, int properties) throws XPathException;
    void close() throws XPathException;
    boolean usesTypeAnnotations();
}
