// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.event.SequenceReceiver;
import net.sf.saxon.om.Item;

/** A dynamic context made by a Controller. */
public class XPathContextMajor implements XPathContext {
    private final Controller controller;
    private Item contextItem;
    private SequenceReceiver receiver;
    public XPathContextMajor(Controller controller) { this.controller = controller; }
    public Configuration getConfiguration() { return controller.getConfiguration(); }
    public Controller getController() { return controller; }
    public Item getContextItem() { return contextItem; }
    public void setContextItem(Item item) { contextItem = item; }
    public SequenceReceiver getReceiver() { return receiver; }
    public void setReceiver(SequenceReceiver receiver) { this.receiver = receiver; }
}