// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.parser;

import java.util.ArrayList;
import java.util.List;
import net.sf.saxon.pattern.NodeTest;

/** The paths through a document that a query uses, as the host's analysis of the query finds them. */
public class PathMap {
    /** A node that a path reaches: the steps leading on from it, and whether its content is used. */
    public static class PathMapNode {
        private final List<PathMapArc> arcs = new ArrayList<PathMapArc>();
        private boolean atomized;
        private boolean returnable;
        /** Add a step from this node. @return the node the step leads to */
        public PathMapNode createArc(byte axis, NodeTest test) {
            PathMapNode target = new PathMapNode();
            arcs.add(new PathMapArc(axis, test, target));
            return target;
        }
        public List<PathMapArc> getArcs() { return arcs; }
        /** The string value of the node is used. */
        public void setAtomized() { atomized = true; }
        public boolean isAtomized() { return atomized; }
        /** The node itself is a result of the query. */
        public void setReturnable(boolean returnable) { this.returnable = returnable; }
        public boolean isReturnable() { return returnable; }
    }
    /** A step: an axis and a node test, to the node it reaches. */
    public static class PathMapArc {
        private final byte axis;
        private final NodeTest test;
        private final PathMapNode target;
        PathMapArc(byte axis, NodeTest test, PathMapNode target) {
            this.axis = axis;
            this.test = test;
            this.target = target;
        }
        public byte getAxis() { return axis; }
        public NodeTest getNodeTest() { return test; }
        public PathMapNode getTarget() { return target; }
    }
    /** The root of the paths: the document node. */
    public static class PathMapRoot extends PathMapNode {}
}
