package com.welromex.stream.watch;

import java.util.List;

import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;

/**
 * A watch on a streamed document. Its scope is the subtree of the node at which the WatchManager
 * added it (the document, for a watch added before the first event); for each node starting in
 * that scope it is asked whether it selects the node, and for a node it selects it supplies the
 * receiver that gets the node's events, from its start to its end.
 */
public abstract class Watch {

    /**
     * The number of elements open when the watch was added: the path of a node in its scope
     * begins with this many names
     */
    protected int anchorDepth;

    /**
     * Ask whether the watch selects the node that is starting
     * @param path the names of the open elements, outermost first, ending with the one that is
     * starting; empty for the document node
     * @return the receiver for the events of the node, or null if the node is not selected
     */
    public abstract Receiver selectNode(List<NodeName> path) throws XPathException;

    /**
     * Notify the end of the watch's scope
     */
    public void close() throws XPathException {
    }
}
