package com.welromex.update;

import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.XPathException;

/**
 * Replaces a node by copies of the replacement nodes, in its place under its parent; with no
 * replacement nodes, the node is deleted.
 */
public class ReplaceNodeAction extends PendingUpdateAction {

    private final NodeInfo[] replacement;

    /**
     * @param replacement the new nodes, built with the builder of the target's tree
     * @param target the node to replace
     */
    public ReplaceNodeAction(NodeInfo[] replacement, MutableNodeInfo target) throws XPathException {
        super(target);
        this.replacement = replacement;
    }

    public void apply() {
        ((MutableNodeInfo) target).replace(replacement);
    }
}
