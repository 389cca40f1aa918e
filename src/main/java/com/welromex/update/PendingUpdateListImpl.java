package com.welromex.update;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.PendingUpdateList;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.XPathException;

/**
 * The pending update list of XQuery Update: actions are recorded as the updating expressions are
 * evaluated, then carried out together.
 */
public class PendingUpdateListImpl implements PendingUpdateList {

    private final List<PendingUpdateAction> actions = new ArrayList<PendingUpdateAction>();

    /**
     * @param config the configuration
     */
    public PendingUpdateListImpl(Configuration config) {
    }

    /**
     * Record an action, to be carried out when the list is applied.
     */
    public void add(PendingUpdateAction action) {
        actions.add(action);
    }

    /**
     * Carry out every action, once no node is found to be the target of two replacements
     * (XUDY0016), every replaced attribute being taken away before any is added, then merge the
     * text nodes made adjacent. The updated documents are not revalidated, whatever the validation
     * mode.
     */
    public void apply(XPathContext context, int validationMode) throws XPathException {
        Set<NodeInfo> targets = new HashSet<NodeInfo>();
        List<NodeInfo> parents = new ArrayList<NodeInfo>();
        for (PendingUpdateAction action : actions) {
            parents.add(action.target.getParent());
            if (!targets.add(action.target)) {
                XPathException err = new XPathException("A node is the target of two replace expressions", "XUDY0016");
                err.setLocator(action.originator);
                throw err;
            }
        }
        for (PendingUpdateAction action : actions) {
            if (action instanceof ReplaceAttributeAction) {
                ((MutableNodeInfo) action.target).delete();
            }
        }
        for (PendingUpdateAction action : actions) {
            action.apply();
        }
        for (NodeInfo parent : parents) {
            ((MutableNodeInfo) parent).mergeTextNodes();
        }
    }
}
