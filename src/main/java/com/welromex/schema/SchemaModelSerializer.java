/*
 * Writes one document to the receiver: a schemas root element holding a deep copy of each schema
 * document element the super schema lists, in list order. Each copy first gets an xmlns attribute
 * for every in-scope namespace it lacks, so it still declares its prefixes once it is cut from its
 * ancestors.
 */
package com.welromex.schema;

import com.welromex.config.EnterpriseConfiguration;

import java.util.Iterator;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.CodedName;
import net.sf.saxon.om.InscopeNamespaceResolver;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.linked.NodeImpl;
import net.sf.saxon.type.Untyped;
import org.w3c.dom.Element;

/**
 * Writes the components of the configuration's schema cache as one document: a root element holding the
 * schema documents they were compiled from, in that order, each with the namespaces in scope declared.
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
        // The receiver is driven in order: open, startDocument, startElement and startContent
        // before any child, then endElement, endDocument and close.
        out.open();
        out.startDocument(0);
        out.startElement(new CodedName(config.getNamePool().allocate("", "", "schemas"), config.getNamePool()),
                Untyped.getInstance(), 0, 0);
        out.startContent();
        for (Element schema : config.getSuperSchema().documents) {
            // Namespace attributes go on the clone, so the cached element is left unchanged.
            Element copy = (Element) schema.cloneNode(true);
            // The original is wrapped next, so its owner document is given the configuration as
            // user data, but only when it has none.
            if (schema.getOwnerDocument().getUserData(NodeImpl.CONFIGURATION) == null) {
                schema.getOwnerDocument().setUserData(NodeImpl.CONFIGURATION, config, null);
            }
            InscopeNamespaceResolver resolver = new InscopeNamespaceResolver(NodeImpl.wrap(schema));
            for (Iterator<String> it = resolver.iteratePrefixes(); it.hasNext(); ) {
                String prefix = it.next();
                String name = prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
                // The xml prefix is never declared, and a declaration the copy already carries is
                // kept.
                if (!prefix.equals("xml") && !copy.hasAttribute(name)) {
                    copy.setAttributeNS(NodeImpl.XMLNS, name, resolver.getURIForPrefix(prefix, true));
                }
            }
            NodeImpl.wrap(copy).copy(out, NodeInfo.ALL_NAMESPACES, 0);
        }
        out.endElement();
        out.endDocument();
        out.close();
    }
}
