package com.welromex.validate;

import com.welromex.schema.IdentityConstraint;
import com.welromex.schema.Key;
import com.welromex.schema.KeyRef;
import com.welromex.stream.watch.Watch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.Sink;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;

/**
 * The watch for a key or unique constraint, within the element that declares it. The selector and
 * fields are matched against the names of the elements as they stream, so no tree is held: each
 * selected node gives the tuple of its field values, and a duplicate tuple, or for a key a missing
 * field, is an error. At the end of the scope the values go to the keyrefs that refer to the key.
 */
public class KeySelectorWatch extends Watch {

    private final ConstraintChecker checker;
    private final IdentityConstraint constraint;
    private final List<Path> selector;
    private final List<List<Path>> fields = new ArrayList<List<Path>>();
    private final Set<List<String>> table = new HashSet<List<String>>();
    private final List<RefSelectorWatch> keyRefs = new ArrayList<RefSelectorWatch>();

    public KeySelectorWatch(ConstraintChecker checker, IdentityConstraint constraint) {
        this.checker = checker;
        this.constraint = constraint;
        selector = parse(constraint.getSelector(), constraint.getNamespaceResolver());
        for (String field : constraint.getFields()) {
            fields.add(parse(field, constraint.getNamespaceResolver()));
        }
    }

    /**
     * Link a keyref that refers to this key: it gets the key's values when the key's scope ends
     */

    public void addKeyRef(RefSelectorWatch ref) {
        keyRefs.add(ref);
    }

    public IdentityConstraint getIdentityConstraint() {
        return constraint;
    }

    public Receiver selectNode(List<NodeName> path) {
        for (Path p : selector) {
            if (p.matches(path.subList(anchorDepth, path.size()))) {
                return new SelectedNode();
            }
        }
        return null;
    }

    public void close() throws XPathException {
        for (RefSelectorWatch ref : keyRefs) {
            ref.keyValues.addAll(table);
        }
    }

    /**
     * Take the field values of a selected node, null where a field selected nothing
     */

    protected void addTuple(List<String> tuple) throws XPathException {
        if (tuple.contains(null)) {
            if (constraint instanceof Key) {
                report("A field of {0} has no value for a selected element", tuple);
            }
        } else if (!table.add(tuple)) {
            report("Duplicate value {1} for {0}", tuple);
        }
    }

    protected void report(String message, List<String> tuple) throws XPathException {
        String kind = constraint instanceof Key ? "key " : constraint instanceof KeyRef ? "keyref " : "unique constraint ";
        String values = tuple.size() == 1 ? "\"" + tuple.get(0) + "\"" : tuple.toString();
        checker.reportError(message.replace("{0}", kind + checker.getNamePool().getDisplayName(
                constraint.getFingerprint())).replace("{1}", values));
    }

    private static List<Path> parse(String expression, NamespaceResolver resolver) {
        List<Path> paths = new ArrayList<Path>();
        for (String alternative : expression.replaceAll("\\s|child::", "").replace("attribute::", "@").split("\\|")) {
            Path p = new Path();
            p.descendant = alternative.startsWith(".//");
            for (String step : alternative.substring(p.descendant ? 3 : 0).split("/")) {
                String name = step.replace("@", "");
                int colon = name.indexOf(':');
                String local = name.substring(colon + 1);
                String[] test = {colon < 0 ? (name.equals("*") ? null : "")
                        : resolver.getURIForPrefix(name.substring(0, colon), false), local.equals("*") ? null : local};
                if (step.startsWith("@")) {
                    p.attribute = test;
                } else if (step.length() > 0 && !step.equals(".")) {
                    p.steps.add(test);
                }
            }
            paths.add(p);
        }
        return paths;
    }

    /**
     * One alternative of a selector or field: name tests {uri, local name}, null standing for any
     */

    private static class Path {
        private boolean descendant;
        private final List<String[]> steps = new ArrayList<String[]>();
        private String[] attribute;

        /**
         * @param relative the names of the elements below the context node, down to the candidate
         */
        private boolean matches(List<NodeName> relative) {
            int n = relative.size();
            if (descendant ? n < steps.size() : n != steps.size()) {
                return false;
            }
            for (int i = 0; i < steps.size(); i++) {
                String[] test = steps.get(i);
                NodeName name = relative.get(n - steps.size() + i);
                if ((test[0] != null && !test[0].equals(name.getURI()))
                        || (test[1] != null && !test[1].equals(name.getLocalPart()))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Receives the events of a selected node, and takes the values of the fields from them
     */

    private class SelectedNode extends ProxyReceiver {
        private final List<NodeName> names = new ArrayList<NodeName>();
        private final String[] values = new String[fields.size()];
        private final int[] openDepth = new int[fields.size()];
        private final StringBuilder[] text = new StringBuilder[fields.size()];

        SelectedNode() {
            super(new Sink(checker.getPipelineConfiguration()));
        }

        public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties) {
            names.add(elemName);
            for (int i = 0; i < values.length; i++) {
                for (Path p : fields.get(i)) {
                    if (p.matches(names.subList(1, names.size()))) {
                        if (p.attribute != null) {
                            String value = checker.getStartTagBuffer().getAttribute(p.attribute[0], p.attribute[1]);
                            values[i] = value == null ? values[i] : value;
                        } else {
                            openDepth[i] = names.size();
                            text[i] = new StringBuilder();
                        }
                    }
                }
            }
        }

        public void characters(CharSequence chars, int locationId, int properties) {
            for (int i = 0; i < values.length; i++) {
                if (openDepth[i] != 0) {
                    text[i].append(chars);
                }
            }
        }

        public void endElement() throws XPathException {
            for (int i = 0; i < values.length; i++) {
                if (openDepth[i] == names.size()) {
                    openDepth[i] = 0;
                    values[i] = text[i].toString();
                }
            }
            names.remove(names.size() - 1);
            if (names.isEmpty()) {
                addTuple(Arrays.asList(values));
            }
        }
    }
}
