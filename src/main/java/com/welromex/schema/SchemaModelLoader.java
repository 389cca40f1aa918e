package com.welromex.schema;

import com.welromex.schema.sdoc.SchemaReader;

import javax.xml.transform.Source;

import net.sf.saxon.Configuration;
import net.sf.saxon.type.SchemaException;

/**
 * Loads schema components written by the SchemaModelSerializer: each document it wrote is a schema
 * document, so loading it is compiling it.
 */
public class SchemaModelLoader {

    private final Configuration config;

    public SchemaModelLoader(Configuration config) {
        this.config = config;
    }

    /**
     * @return the components of the document, not yet added to the schema cache
     */

    public PreparedSchema load(Source source) throws SchemaException {
        SchemaCompiler compiler = new SchemaCompiler(config);
        return compiler.compile(SchemaReader.read(source, compiler, config.makePipelineConfiguration(), null));
    }
}
