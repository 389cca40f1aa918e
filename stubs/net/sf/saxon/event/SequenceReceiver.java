// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.XPathException;

/** A Receiver that also accepts whole items: nodes are copied as events, atomic values become text. */
public abstract class SequenceReceiver implements Receiver {
    protected PipelineConfiguration pipelineConfiguration;
    protected String systemId;
    public void setPipelineConfiguration(PipelineConfiguration pipe) { pipelineConfiguration = pipe; }
    public PipelineConfiguration getPipelineConfiguration() { return pipelineConfiguration; }
    public Configuration getConfiguration() { return pipelineConfiguration.getConfiguration(); }
    public NamePool getNamePool() { return getConfiguration().getNamePool(); }
    public void setSystemId(String systemId) { this.systemId = systemId; }
    public String getSystemId() { return systemId; }
    public void setUnparsedEntity(String name, String systemID, String publicID) throws XPathException {
    }
    public boolean usesTypeAnnotations() { return false; }
    public void append(Item item, int locationId, int copyNamespaces) throws XPathException {
        decompose(item, locationId, copyNamespaces);
    }
    /** Send an item to this receiver as events. */
    protected void decompose(Item item, int locationId, int copyNamespaces) throws XPathException {
        if (item instanceof NodeInfo) {
            ((NodeInfo) item).copy(this, copyNamespaces, locationId);
        } else { characters(item.getStringValueCS(), locationId, 0); }
    }
}