// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.event.SequenceReceiver;
import net.sf.saxon.om.Item;

/** The dynamic context of an evaluation. */
public interface XPathContext {
    Configuration getConfiguration();
    Controller getController();
    /** @return the context item, or null if there is none */
    Item getContextItem();
    /** @return the receiver to which push-mode evaluation writes */
    SequenceReceiver getReceiver();
    void setReceiver(SequenceReceiver receiver);
}