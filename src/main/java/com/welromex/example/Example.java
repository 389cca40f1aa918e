/*
 * Sets one configuration property, then uses the same EnterpriseConfiguration for everything that
 * follows. One XPath context from a single controller serves both the bytecode evaluation and the
 * node replacement. The helpers parse text into wrapped DOM trees, step to a first child, and wrap
 * one item as a literal operand.
 */
package com.welromex.example;

import com.welromex.bytecode.util.CompilerService;
import com.welromex.config.EnterpriseConfiguration;
import com.welromex.update.ReplaceNodeExpression;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.Controller;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.Literal;
import net.sf.saxon.expr.PendingUpdateList;
import net.sf.saxon.expr.StringLiteral;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.om.Axis;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.LicenseException;
import net.sf.saxon.tree.linked.NodeImpl;
import net.sf.saxon.value.SequenceExtent;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The example the README runs: it does the host engine's part, through the public entry points.
 * It sets a property, compiles an expression to bytecode and evaluates it, replaces a node in a
 * document, and shows that schema processing is refused for want of a licence.
 */

public class Example {

    public static void main(String[] args) throws Exception {
        EnterpriseConfiguration config = new EnterpriseConfiguration();
        String limits = "http://saxon.sf.net/feature/occurrenceLimits";
        // The property is set before anything else uses the configuration, and it is read back in
        // the print below.
        config.setConfigurationProperty(limits, "50,200");
        System.out.println("Edition " + config.getEditionCode() + ", occurrence limits " + config.getConfigurationProperty(limits));

        XPathContextMajor context = new Controller(config).newXPathContext();
        Expression compiled = new CompilerService(config).compileToByteCode(new StringLiteral("Hello from bytecode"), "example", 1);
        System.out.println(compiled.getClass().getSimpleName() + ": " + compiled.evaluateItem(context).getStringValue());

        NodeInfo order = parse(config, "<order id='7'><status>open</status><item>book</item></order>");
        // The source text has no whitespace between tags, so the document's first child is the
        // order element and its first child is status; indented text would make the second step
        // return a text node.
        NodeInfo status = first(first(order));
        NodeInfo shipped = first(parse(config, "<status>shipped</status>"));
        PendingUpdateList pul = config.newPendingUpdateList();
        // Evaluating the replacement only records it in the list; the tree is unchanged until
        // apply runs.
        new ReplaceNodeExpression(items(status), items(shipped), 0).evaluatePendingUpdates(context, pul);
        pul.apply(context, 4);
        Transformer identity = TransformerFactory.newInstance().newTransformer();
        identity.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        // The DOM document under the wrapper is serialized, so the output shows the tree as it
        // stands after apply, with shipped in place of open.
        identity.transform(new DOMSource(((NodeImpl) order).getUnderlyingNode()), new StreamResult(System.out));
        System.out.println();

        try {
            config.readSchema(config.makePipelineConfiguration(), null, "order.xsd", null);
        } catch (LicenseException e) {
            System.out.println("Schema processing refused: " + e.getMessage());
        }
    }

    /** Parse a document into the host's tree, as the host's parser does */
    private static NodeInfo parse(EnterpriseConfiguration config, String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        // The configuration is attached to the DOM document before it is wrapped.
        doc.setUserData(NodeImpl.CONFIGURATION, config, null);
        return NodeImpl.wrap(doc);
    }

    private static NodeInfo first(NodeInfo node) throws Exception {
        // Returns the first child of any node kind, or null when there is none.
        return (NodeInfo) node.iterateAxis(Axis.CHILD).next();
    }

    private static Literal items(Item item) {
        // A one-item sequence as a literal, so that a node can be an operand of the replacement
        // expression.
        return new Literal(new SequenceExtent(new Item[]{item}));
    }
}
