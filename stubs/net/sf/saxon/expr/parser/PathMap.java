// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.parser;

import java.util.ArrayList;
import java.util.List;
import net.sf.saxon.pattern.NodeTest;

/** The paths through a document that a query uses, as the host's analysis of the query finds them. */
public class PathMap {
    /** A node that a path reaches: the steps leading on from it, and whether its content is used. */
    public static class PathMapNode {
        private final List<Step> steps = new ArrayList<Step>();
        private boolean contentUsed;
        /** Add a step from this node. @return the node the step leads to */
        public PathMapNode addStep(byte axis, NodeTest test) {
            Step step = new Step(axis, test);
            steps.add(step);
            return step.target;
        }
        public List<Step> getSteps() { return steps; }
        /** The content of the node is used: its value, or the node itself as a result. */
        public void setContentUsed() { contentUsed = true; }
        public boolean isContentUsed() { return contentUsed; }
    }
    /** A step: an axis and a node test, to the node it reaches. */
    public static class Step {
        public final byte axis;
        public final NodeTest test;
        public final PathMapNode target = new PathMapNode();
        Step(byte axis, NodeTest test) {
            this.axis = axis;
            this.test = test;
        }
    }
    /** The root of the paths: the document node. */
    public static class PathMapRoot extends PathMapNode {}
}
