// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

import net.sf.saxon.om.Item;
import net.sf.saxon.trans.XPathException;

/** Accepts whole items and passes them on as events, nodes copied and atomic values as text. */
public class TreeReceiver extends ProxyReceiver {
    public TreeReceiver(Receiver next) { super(next); }
    public void append(Item item, int locationId, int copyNamespaces) throws XPathException {
        decompose(item, locationId, copyNamespaces);
    }
}