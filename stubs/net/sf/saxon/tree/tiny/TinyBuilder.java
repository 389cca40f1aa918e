// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.tree.tiny;

import net.sf.saxon.event.Builder;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.om.NodeInfo;

/** The builder of a compact tree; the stand-in's trees are all of one kind. */
public class TinyBuilder extends Builder {
    public TinyBuilder(PipelineConfiguration pipe) { super(pipe); }
    public NodeInfo getLastCompletedElement() { return getLastCompleted(); }
}