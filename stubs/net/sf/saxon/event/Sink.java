// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;

/** Discards every event. */
public class Sink extends SequenceReceiver {
    public Sink(PipelineConfiguration pipe) { setPipelineConfiguration(pipe); }
    public void open() {
    }
    public void startDocument(int properties) {
    }
    public void endDocument() {
    }
    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties) {
    }
    public void namespace(NamespaceBinding namespaceBinding, int properties) {
    }
    public void attribute(NodeName attName, SimpleType typeCode, CharSequence value, int locationId, int properties) {
    }
    public void startContent() {
    }
    public void endElement() {
    }
    public void characters(CharSequence chars, int locationId, int properties) {
    }
    public void processingInstruction(String name, CharSequence data, int locationId, int properties) {
    }
    public void comment(CharSequence content, int locationId, int properties) {
    }
    public void close() {
    }
    public void append(Item item, int locationId, int copyNamespaces) {
    }
}