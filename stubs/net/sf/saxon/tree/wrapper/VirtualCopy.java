// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.tree.wrapper;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.tree.linked.NodeImpl;

/** A copy of a subtree whose root has no parent. */
public class VirtualCopy {
    /** @return a parentless copy of the original node, with the same type annotations */
    public static NodeInfo makeVirtualCopy(NodeInfo original, NodeInfo root) {
        return NodeImpl.copyAsRoot((NodeImpl) original);
    }
}