/*
 * Turns a JAXP Source into a SchemaDocument that wraps its xs:schema element. A DOMSource's node
 * is used as it stands, and any other source is parsed into a DOM tree. The root must be xs:schema
 * and, when an expected namespace is given, must have that target namespace. compile builds schema
 * text from declarations, reads it through read and hands the result to a new SchemaCompiler.
 */
package com.welromex.schema.sdoc;

import com.welromex.schema.SchemaCompiler;
import com.welromex.schema.SingleNamespaceSchema;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.type.SchemaException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a schema document with the JAXP namespace-aware DOM parser.
 */
public class SchemaReader {

    /**
     * Read a schema document (a DOMSource may hold its xs:schema element)
     * @param expectedNamespace the target namespace it must have, or null
     */

    public static SchemaDocument read(Source source, SchemaCompiler compiler, PipelineConfiguration pipe,
                                      String expectedNamespace) throws SchemaException {
        Node node;
        try {
            if (source instanceof DOMSource) {
                node = ((DOMSource) source).getNode();
            } else {
                // JAXP returns null here for a source it cannot convert, which is reported as a
                // schema error.
                InputSource input = SAXSource.sourceToInputSource(source);
                if (input == null) {
                    throw new SchemaException("Cannot read a schema from a " + source.getClass().getName());
                }
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Without namespace awareness the DOM gives no namespace URI or local name, and
                // the root check below would reject every document.
                factory.setNamespaceAware(true);
                node = factory.newDocumentBuilder().parse(input);
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new SchemaException("Cannot read schema document " + source.getSystemId() + ": " + e.getMessage());
        }
        // A Document yields its document element, or null if it has none; any other node is taken
        // to be the element itself.
        Element root = node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node;
        if (root == null || !NamePool.XS.equals(root.getNamespaceURI()) || !"schema".equals(root.getLocalName())) {
            throw new SchemaException("The document " + source.getSystemId() + " is not a schema document");
        }
        // getAttribute returns an empty string when the attribute is absent, so a no-namespace
        // schema matches an expected namespace given as empty.
        String namespace = root.getAttribute("targetNamespace");
        if (expectedNamespace != null && !expectedNamespace.equals(namespace)) {
            throw new SchemaException("The schema document has target namespace \"" + namespace
                    + "\", but \"" + expectedNamespace + "\" was expected");
        }
        return new SchemaDocument(root);
    }

    /** Compile a schema given as its declarations, the prefix xs bound, not adding it to the schema cache */

    static SingleNamespaceSchema compile(Configuration config, String namespace, String declarations)
            throws SchemaException {
        SchemaCompiler compiler = new SchemaCompiler(config);
        String text = "<xs:schema xmlns:xs='" + NamePool.XS + "' targetNamespace='" + namespace + "'>"
                + declarations + "</xs:schema>";
        // No expected namespace is passed, since the text was just given its target namespace.
        return compiler.compile(read(new StreamSource(new StringReader(text)), compiler, null, null));
    }
}
