package com.welromex.validate;

import java.util.Iterator;

import net.sf.saxon.event.Builder;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.StartTagBuffer;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.type.Untyped;

/**
 * The start tag buffer of a validation pipeline: it also makes the current start tag into an element
 * node, against which the tests of type alternatives are evaluated.
 */

public class StartTagBufferEE extends StartTagBuffer {

    public StartTagBufferEE(Receiver next) {
        super(next);
    }

    /**
     * Make a parentless element node with the name, in-scope namespaces and attributes of the
     * current start tag, and no children
     * @return the element node
     */

    public NodeInfo createSkeletonElementNode() {
        Builder builder = new Builder(getPipelineConfiguration());
        builder.open();
        builder.startElement(elementName, Untyped.getInstance(), elementLocationId, 0);
        for (Iterator<String> prefixes = iteratePrefixes(); prefixes.hasNext();) {
            String prefix = prefixes.next();
            String uri = getURIForPrefix(prefix, true);
            if (uri != null && uri.length() != 0) {
                builder.namespace(new NamespaceBinding(prefix, uri), 0);
            }
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            builder.attribute(attributes.getNodeName(i), attributes.getTypeAnnotation(i), attributes.getValue(i),
                    attributes.getLocationId(i), attributes.getProperties(i));
        }
        builder.endElement();
        builder.close();
        return builder.getCurrentRoot();
    }
}
