package com.welromex.stream.watch;

import java.util.List;
import java.util.Stack;

import net.sf.saxon.event.Builder;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.SequenceReceiver;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.pattern.Pattern;
import net.sf.saxon.trans.Mode;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.Type;

/**
 * A watch that applies the template rules of a mode to the nodes it selects, as they stream past,
 * writing the results to an output receiver. Rules are found for the document node, the elements,
 * and text, comment and processing-instruction nodes: a node that a rule matches is built as a tree,
 * and the rule's body is evaluated with that node as the context item. Where no rule matches, the
 * built-in rule applies: the children are processed, and text is copied.
 */

public class ApplyTemplatesWatch extends Watch {

    private final SequenceReceiver out;
    private final Stack<XPathContext> contextStack;
    private Mode mode;
    private Pattern selection;
    private PipelineConfiguration pipe;

    /**
     * Create the watch
     * @param instruction the apply-templates instruction; null for the initial one of a transformation
     * @param out the receiver of the results
     * @param contextStack the dynamic contexts: the rules are evaluated in the one on top
     */

    public ApplyTemplatesWatch(Expression instruction, SequenceReceiver out, Stack<XPathContext> contextStack) {
        this.out = out;
        this.contextStack = contextStack;
    }

    /** Set the mode whose rules are applied */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Set the pattern of the nodes that the watch selects */
    public void setSelection(Pattern selection) {
        this.selection = selection;
    }

    /** Set the watch manager that feeds this watch: the watch needs no more than its events */
    public void setWatchManager(WatchManager watchManager) {
    }

    /** Set the pipeline configuration, used to build the matched nodes */
    public void setPipelineConfiguration(PipelineConfiguration pipe) {
        this.pipe = pipe;
    }

    public Receiver selectNode(List<NodeName> path) throws XPathException {
        int kind = path.isEmpty() ? Type.DOCUMENT : Type.ELEMENT;
        return selection.matches(kind, path.isEmpty() ? -1 : fingerprint(path.get(path.size() - 1)))
                ? new Applier() : null;
    }

    private int fingerprint(NodeName name) {
        return pipe.getConfiguration().getNamePool().getFingerprint(name.getURI(), name.getLocalPart());
    }

    /**
     * Evaluate the body of a rule with a node as the context item, writing to the output
     */

    private void apply(Mode.Rule rule, Item node) throws XPathException {
        XPathContextMajor context = contextStack.peek().getController().newXPathContext();
        context.setContextItem(node);
        context.setReceiver(out);
        rule.getAction().process(context);
    }

    /**
     * Receives the events of a selected node and applies the rules to the nodes within it.
     */

    private class Applier extends SequenceReceiver {

        /** The rule that matched the node being built, and the builder: null while no rule matched */
        private Mode.Rule rule;
        private Builder builder;
        private int depth;

        Applier() {
            setPipelineConfiguration(pipe);
        }

        private void build(Mode.Rule matched) {
            rule = matched;
            builder = new Builder(pipe);
            builder.open();
        }

        /** @return true if a node of this kind and name is being built: within a built node, or matched by a rule */
        private boolean match(int kind, int fingerprint) {
            Mode.Rule matched = builder == null ? mode.getRule(kind, fingerprint) : null;
            if (matched != null) {
                build(matched);
            }
            return builder != null;
        }

        /** A leaf node has been sent to the builder: apply its rule if it is the node built */
        private void leafBuilt() throws XPathException {
            if (depth == 0) {
                built(builder.getCurrentRoot());
            }
        }

        /** A built node has ended: apply its rule to it */
        private void built(Item node) throws XPathException {
            builder = null;
            apply(rule, node);
        }

        public void startDocument(int properties) throws XPathException {
            if (match(Type.DOCUMENT, -1)) {
                depth++;
                builder.startDocument(properties);
            }
        }

        public void endDocument() throws XPathException {
            if (builder != null) {
                builder.endDocument();
                built(builder.getCurrentRoot());
            }
        }

        public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties)
                throws XPathException {
            if (builder == null && !match(Type.ELEMENT, fingerprint(elemName))) {
                return;
            }
            depth++;
            builder.startElement(elemName, typeCode, locationId, properties);
        }

        public void namespace(NamespaceBinding namespaceBinding, int properties) throws XPathException {
            if (builder != null) {
                builder.namespace(namespaceBinding, properties);
            }
        }

        public void attribute(NodeName attName, SimpleType typeCode, CharSequence value, int locationId,
                              int properties) throws XPathException {
            if (builder != null) {
                builder.attribute(attName, typeCode, value, locationId, properties);
            }
        }

        public void endElement() throws XPathException {
            if (builder != null) {
                builder.endElement();
                if (--depth == 0) {
                    built(builder.getCurrentRoot());
                }
            }
        }

        public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
            if (match(Type.TEXT, -1)) {
                builder.characters(chars, locationId, properties);
                leafBuilt();
            } else {
                out.characters(chars, locationId, properties);
            }
        }

        public void open() {
        }

        public void startContent() {
        }

        public void close() {
        }

        public void comment(CharSequence content, int locationId, int properties) throws XPathException {
            if (match(Type.COMMENT, -1)) {
                builder.comment(content, locationId, properties);
                leafBuilt();
            }
        }

        public void processingInstruction(String name, CharSequence data, int locationId, int properties)
                throws XPathException {
            if (match(Type.PROCESSING_INSTRUCTION, pipe.getConfiguration().getNamePool().getFingerprint("", name))) {
                builder.processingInstruction(name, data, locationId, properties);
                leafBuilt();
            }
        }
    }
}
