package com.welromex.schema.sdoc;

import com.welromex.schema.PreparedSchema;
import com.welromex.schema.SchemaCompiler;

import net.sf.saxon.Configuration;
import net.sf.saxon.type.SchemaException;

/**
 * The schema of the functions namespace, which declares no components: building it adds the namespace
 * to the schema cache, marked loaded.
 */
public class FnNamespaceSchema {

    public static PreparedSchema buildSchema(Configuration config) {
        try {
            PreparedSchema schema = SchemaReader.compile(config, "http://www.w3.org/2005/xpath-functions", "");
            new SchemaCompiler(config).register(schema);
            return schema;
        } catch (SchemaException e) {
            throw new AssertionError(e);
        }
    }
}
