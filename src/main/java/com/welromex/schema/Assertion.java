package com.welromex.schema;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.saxon.Controller;
import net.sf.saxon.expr.parser.ExpressionTool;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.ValueRepresentation;
import net.sf.saxon.sxpath.XPathDynamicContext;
import net.sf.saxon.sxpath.XPathExpression;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaException;

/**
 * An xs:assert on a complex type: an XPath condition that each element of the type must satisfy.
 */
public class Assertion {

    private final String test;
    private final String message;
    private final NamespaceResolver namespaceResolver;
    private static final Pattern NOT = Pattern.compile("\\s*not\\s*\\((.*)\\)\\s*", Pattern.DOTALL);
    private final XPathExpression condition;

    /**
     * Create an assertion
     * @param test the XPath condition
     * @param message the message to report when the condition is false, or null
     * @param namespaceResolver resolves the prefixes used in the condition
     * @throws SchemaException if the condition is not an expression that can be compiled
     */

    public Assertion(String test, String message, NamespaceResolver namespaceResolver) throws SchemaException {
        this.test = test;
        this.message = message;
        this.namespaceResolver = namespaceResolver;
        this.condition = compile(test, namespaceResolver);
    }

    /**
     * Compile the XPath test of an assertion or type alternative
     * @throws SchemaException if it is not an expression that can be compiled
     */

    static XPathExpression compile(String test, NamespaceResolver namespaceResolver) throws SchemaException {
        try {
            return new XPathExpression(test, namespaceResolver);
        } catch (XPathException e) {
            throw new SchemaException("Invalid XPath expression " + test + ": " + e.getMessage());
        }
    }

    public String getConditionText() {
        return test;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Test the assertion on an element
     * @param root the element, as the root of a tree
     * @param value the typed value of simple content, bound to $value; null for other content
     * @param controller the controller for the evaluation
     * @return null if the assertion holds, otherwise the offending items (possibly none): for a
     * condition not(E), the nodes of E
     */

    public List test(NodeInfo root, ValueRepresentation value, Controller controller) throws XPathException {
        XPathDynamicContext context = condition.createDynamicContext(root);
        context.setVariable("value", value);
        List<Item> offending = new ArrayList<Item>();
        try {
            if (ExpressionTool.effectiveBooleanValue(condition.iterate(context))) {
                return null;
            }
            Matcher m = NOT.matcher(test);
            if (m.matches()) {
                SequenceIterator iter = new XPathExpression(m.group(1), namespaceResolver).iterate(context);
                for (Item item = iter.next(); item != null; item = iter.next()) {
                    if (item instanceof NodeInfo) {
                        offending.add(item);
                    }
                }
            }
        } catch (XPathException e) {
            // a dynamic error counts as false; an argument of not() that is no expression names no items
        }
        return offending;
    }
}
