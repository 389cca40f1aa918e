package com.welromex.stream.watch;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.StartTagBuffer;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;

/**
 * Passes every event on, and feeds the watches: each node that starts is offered to the watches
 * whose scope is open, and its events also go to the receivers of the watches that select it.
 */
public class WatchManager extends ProxyReceiver {

    /**
     * The watches whose scope is open, in the order they were added
     */
    protected List<Watch> watchList = new ArrayList<Watch>();
    private final List<NodeName> path = new ArrayList<NodeName>();
    private final List<Receiver> selected = new ArrayList<Receiver>();
    private final List<Integer> selectedDepths = new ArrayList<Integer>();
    private StartTagBuffer startTagBuffer;

    public WatchManager(Receiver next) {
        super(next);
    }

    /**
     * Supply the dynamic context: the watches here evaluate no expressions, so none is kept
     */

    public void setXPathContext(XPathContext context) {
    }

    /**
     * Set the start tag buffer before this receiver, which holds the attributes of the element starting
     */

    public void setStartTagBuffer(StartTagBuffer buffer) {
        startTagBuffer = buffer;
    }

    public StartTagBuffer getStartTagBuffer() {
        return startTagBuffer;
    }

    /**
     * Add a watch, whose scope is the node that is starting (before any event, the document)
     */

    public void addWatch(Watch watch) throws XPathException {
        watch.anchorDepth = path.size();
        watchList.add(watch);
    }

    /**
     * Add the watches whose scope is the element starting: called before the watches see it
     */

    protected void addPrearrangedWatches() throws XPathException {
    }

    /**
     * @return the next receiver, then the receivers of the selected nodes that are open
     */

    private List<Receiver> receivers() {
        List<Receiver> list = new ArrayList<Receiver>(selected);
        list.add(0, nextReceiver);
        return list;
    }

    private void startNode() throws XPathException {
        for (int i = 0; i < watchList.size(); i++) {
            Receiver r = watchList.get(i).selectNode(path);
            if (r != null) {
                selected.add(r);
                selectedDepths.add(path.size());
            }
        }
    }

    /**
     * Drop the selected nodes, and close the watches, that end with the node ending
     */

    private void endNode() throws XPathException {
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (selectedDepths.get(i) == path.size()) {
                selected.remove(i);
                selectedDepths.remove(i);
            }
        }
        for (int i = watchList.size() - 1; i >= 0; i--) {
            if (watchList.get(i).anchorDepth == path.size()) {
                watchList.remove(i).close();
            }
        }
    }

    public void startDocument(int properties) throws XPathException {
        startNode();
        for (Receiver r : receivers()) {
            r.startDocument(properties);
        }
    }

    public void endDocument() throws XPathException {
        List<Receiver> receivers = receivers();
        endNode();
        for (Receiver r : receivers) {
            r.endDocument();
        }
    }

    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties)
            throws XPathException {
        path.add(elemName);
        addPrearrangedWatches();
        startNode();
        for (Receiver r : receivers()) {
            r.startElement(elemName, typeCode, locationId, properties);
        }
    }

    public void endElement() throws XPathException {
        for (Receiver r : receivers()) {
            r.endElement();
        }
        endNode();
        path.remove(path.size() - 1);
    }

    public void namespace(NamespaceBinding namespaceBinding, int properties) throws XPathException {
        for (Receiver r : receivers()) {
            r.namespace(namespaceBinding, properties);
        }
    }

    public void attribute(NodeName attName, SimpleType typeCode, CharSequence value, int locationId, int properties)
            throws XPathException {
        for (Receiver r : receivers()) {
            r.attribute(attName, typeCode, value, locationId, properties);
        }
    }

    public void startContent() throws XPathException {
        for (Receiver r : receivers()) {
            r.startContent();
        }
    }

    public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
        for (Receiver r : receivers()) {
            r.characters(chars, locationId, properties);
        }
    }

    public void processingInstruction(String name, CharSequence data, int locationId, int properties)
            throws XPathException {
        for (Receiver r : receivers()) {
            r.processingInstruction(name, data, locationId, properties);
        }
    }

    public void comment(CharSequence content, int locationId, int properties) throws XPathException {
        for (Receiver r : receivers()) {
            r.comment(content, locationId, properties);
        }
    }
}
