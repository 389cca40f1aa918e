// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.XPathException;

/** Accepts whole items and passes them on as events, nodes copied and atomic values as text, a space between adjacent ones. */
public class TreeReceiver extends ProxyReceiver {
    private boolean previousAtomic;
    public TreeReceiver(Receiver next) { super(next); }
    public void append(Item item, int locationId, int copyNamespaces) throws XPathException {
        if (previousAtomic && !(item instanceof NodeInfo)) { characters(" ", locationId, 0); }
        previousAtomic = !(item instanceof NodeInfo);
        decompose(item, locationId, copyNamespaces);
    }
}