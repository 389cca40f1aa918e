/*
 * Reads back a document made by SchemaModelSerializer. The source is copied into a DOM tree, then
 * each element child of its root is read as a schema document, compiled, and copied into one
 * PreparedSchema, which is returned.
 */
package com.welromex.schema;

import com.welromex.schema.sdoc.SchemaDocument;
import com.welromex.schema.sdoc.SchemaReader;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.type.SchemaException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Loads schema components written by the SchemaModelSerializer: each schema document it wrote under the
 * root element is compiled, in order.
 */
public class SchemaModelLoader {

    private final Configuration config;

    public SchemaModelLoader(Configuration config) {
        this.config = config;
    }

    /**
     * @return the components of the documents, not yet added to the schema cache
     */

    public PreparedSchema load(Source source) throws SchemaException {
        // An identity transform turns any kind of Source into a DOM tree, so the root's children
        // can be walked as org.w3c.dom nodes; a failing transform is rethrown as a
        // SchemaException.
        DOMResult result = new DOMResult();
        try {
            TransformerFactory.newInstance().newTransformer().transform(source, result);
        } catch (TransformerException e) {
            throw new SchemaException(e);
        }
        // The same compiler and pipeline serve every document, and each compiled result is copied
        // into this one PreparedSchema, in document order.
        SchemaCompiler compiler = new SchemaCompiler(config);
        PreparedSchema schema = new PreparedSchema(config);
        PipelineConfiguration pipe = config.makePipelineConfiguration();
        Node root = ((Document) result.getNode()).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only element children are schema documents; text and comments between them are
            // skipped.
            if (n instanceof Element) {
                SchemaDocument doc = SchemaReader.read(new DOMSource(n), compiler, pipe, null);
                compiler.compile(doc).copyTo(schema, compiler);
            }
        }
        return schema;
    }
}
