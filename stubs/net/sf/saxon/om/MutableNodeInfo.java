// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

import net.sf.saxon.event.Builder;
import net.sf.saxon.type.SimpleType;

/** A node of a tree that can be updated. */
public interface MutableNodeInfo extends NodeInfo {
    /** @return a builder for nodes that can be inserted into this node's tree */
    Builder newBuilder();
    /** Put copies of the nodes in the place of this node, which is removed. */
    void replace(NodeInfo[] replacement);
    /** Merge the adjacent text nodes in this node's subtree. */
    void mergeTextNodes();
    /** Remove this node from its parent. */
    void delete();
    /** Add an attribute to this element, replacing one of the same name. */
    void addAttribute(NodeName name, SimpleType type, CharSequence value, int properties);
}