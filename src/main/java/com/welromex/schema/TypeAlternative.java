package com.welromex.schema;

import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.sxpath.XPathExpression;
import net.sf.saxon.type.SchemaException;
import net.sf.saxon.type.SchemaType;

/**
 * An xs:alternative of an element declaration: the type an element gets when the test holds on its
 * start tag. An alternative with no test is the default.
 */
public class TypeAlternative {

    private final SchemaType schemaType;
    private final XPathExpression condition;

    /**
     * Create a type alternative
     * @param test the XPath test, or null for the default alternative
     * @param schemaType the type the element gets
     * @param namespaceResolver resolves the prefixes used in the test
     * @throws SchemaException if the test is not an expression that can be compiled
     */

    public TypeAlternative(String test, SchemaType schemaType, NamespaceResolver namespaceResolver)
            throws SchemaException {
        this.schemaType = schemaType;
        this.condition = test == null ? null : Assertion.compile(test, namespaceResolver);
    }

    public SchemaType getSchemaType() {
        return schemaType;
    }

    /**
     * @return the compiled test, or null for the default alternative
     */
    public XPathExpression getCondition() {
        return condition;
    }
}
