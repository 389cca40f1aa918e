// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.tree.util;

import net.sf.saxon.om.Axis;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.tree.iter.AxisIterator;
import net.sf.saxon.type.Type;

/** Helpers for navigating trees. */
public class Navigator {
    /** @return a path to the node, such as /a[1]/b[2]/@c */
    public static String getPath(NodeInfo node) {
        NodeInfo parent = node.getParent();
        if (parent == null) { return node.getNodeKind() == Type.DOCUMENT ? "" : node.getDisplayName(); }
        String prefix = getPath(parent) + '/';
        if (node.getNodeKind() == Type.ATTRIBUTE) { return prefix + '@' + node.getDisplayName(); }
        int position = 1;
        AxisIterator siblings = parent.iterateAxis(Axis.CHILD);
        for (NodeInfo s = (NodeInfo) siblings.next(); !s.equals(node); s = (NodeInfo) siblings.next()) {
            if (s.getNodeKind() == node.getNodeKind() && s.getFingerprint() == node.getFingerprint()) { position++; }
        }
        String step = node.getNodeKind() == Type.ELEMENT ? node.getDisplayName()
                : node.getNodeKind() == Type.TEXT ? "text()" : node.getNodeKind() == Type.COMMENT ? "comment()"
                : "processing-instruction()";
        return prefix + step + '[' + position + ']';
    }
}