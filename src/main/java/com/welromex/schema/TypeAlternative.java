package com.welromex.schema;

import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.sxpath.XPathExpression;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;

/**
 * An xs:alternative of an element declaration: the type an element gets when the test holds on its
 * start tag. An alternative with no test is the default.
 */
public class TypeAlternative {

    private final String test;
    private final SchemaType schemaType;
    private final NamespaceResolver namespaceResolver;
    private XPathExpression condition;

    /**
     * Create a type alternative
     * @param test the XPath test, or null for the default alternative
     * @param schemaType the type the element gets
     * @param namespaceResolver resolves the prefixes used in the test
     */

    public TypeAlternative(String test, SchemaType schemaType, NamespaceResolver namespaceResolver) {
        this.test = test;
        this.schemaType = schemaType;
        this.namespaceResolver = namespaceResolver;
    }

    public SchemaType getSchemaType() {
        return schemaType;
    }

    /**
     * @return the compiled test, or null for the default alternative
     * @throws IllegalStateException if the test is not an expression that can be compiled
     */
    public XPathExpression getCondition() {
        if (condition == null && test != null) {
            try {
                condition = new XPathExpression(test, namespaceResolver);
            } catch (XPathException e) {
                throw new IllegalStateException("Invalid test in xs:alternative: " + e.getMessage());
            }
        }
        return condition;
    }
}
