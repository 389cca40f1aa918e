package com.welromex.update;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.om.NodeInfo;

/**
 * An update that an updating expression asks for, carried out when the pending update list is
 * applied.
 */
public abstract class PendingUpdateAction {

    /** The node that the action changes. */
    protected final NodeInfo target;
    /** The expression that asked for the update: errors found at apply time point to it. */
    Expression originator;

    protected PendingUpdateAction(NodeInfo target) {
        this.target = target;
    }

    /**
     * @param originator the expression that asked for the update
     */
    public void setOriginator(Expression originator) {
        this.originator = originator;
    }

    /**
     * Carry out the update on the target's tree.
     */
    public abstract void apply();
}
