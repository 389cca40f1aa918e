package com.welromex.schema;

import com.welromex.config.EnterpriseConfiguration;

import java.util.Iterator;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.InscopeNamespaceResolver;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.linked.NodeImpl;
import org.w3c.dom.Element;

/**
 * Writes the components of the configuration's schema cache as the schema documents they were compiled
 * from, each sent to the receiver as a document, with the namespaces in scope declared on its root.
 */
public class SchemaModelSerializer {

    private final EnterpriseConfiguration config;
    private final Receiver out;

    public SchemaModelSerializer(Configuration config, Receiver out) {
        this.config = (EnterpriseConfiguration) config;
        this.out = out;
    }

    /**
     * Write the schema documents
     */

    public void serialize() throws XPathException {
        out.open();
        for (Element schema : config.getSuperSchema().documents) {
            Element copy = (Element) schema.cloneNode(true);
            if (schema.getOwnerDocument().getUserData(NodeImpl.CONFIGURATION) == null) {
                schema.getOwnerDocument().setUserData(NodeImpl.CONFIGURATION, config, null);
            }
            InscopeNamespaceResolver resolver = new InscopeNamespaceResolver(NodeImpl.wrap(schema));
            for (Iterator<String> it = resolver.iteratePrefixes(); it.hasNext(); ) {
                String prefix = it.next();
                String name = prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
                if (!prefix.equals("xml") && !copy.hasAttribute(name)) {
                    copy.setAttributeNS(NodeImpl.XMLNS, name, resolver.getURIForPrefix(prefix, true));
                }
            }
            out.startDocument(0);
            NodeImpl.wrap(copy).copy(out, NodeInfo.ALL_NAMESPACES, 0);
            out.endDocument();
        }
        out.close();
    }
}
