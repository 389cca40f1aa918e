// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.sxpath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;
import javax.xml.xpath.XPathFunctionResolver;
import javax.xml.xpath.XPathVariableResolver;
import net.sf.saxon.Controller;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.iter.ListIterator;
import net.sf.saxon.tree.linked.NodeImpl;
import net.sf.saxon.value.BooleanValue;
import org.w3c.dom.NodeList;

/**
 * A compiled expression. The stand-in's expressions are XPath 1.0, evaluated by javax.xml.xpath over
 * the DOM nodes of its trees; doc(uri) calls the dynamic context's URI resolver. A result that is not
 * a node-set is returned as one boolean, its effective boolean value, which is all the project uses.
 */
public class XPathExpression implements NamespaceContext, XPathVariableResolver, XPathFunctionResolver, XPathFunction {
    private static final QName DOC = new QName("http://www.w3.org/2005/xpath-functions", "doc");
    private final NamespaceResolver resolver;
    private final javax.xml.xpath.XPathExpression compiled;
    private XPathDynamicContext current;
    private XPathException functionError;

    /** @throws XPathException XPST0003 if the expression is not one the stand-in can compile */
    public XPathExpression(String expression, NamespaceResolver resolver) throws XPathException {
        this.resolver = resolver;
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(this);
        xpath.setXPathVariableResolver(this);
        xpath.setXPathFunctionResolver(this);
        try {
            // XPath 1.0 has no doc(): it is called as an extension function
            compiled = xpath.compile(expression.replaceAll("(?<![\\w.:-])doc\\s*\\(", "fn:doc("));
        } catch (XPathExpressionException e) { throw new XPathException(e.getMessage(), "XPST0003"); }
    }

    public String getNamespaceURI(String prefix) {
        String uri = resolver == null ? null : resolver.getURIForPrefix(prefix, false);
        return uri != null ? uri : prefix.equals("fn") ? DOC.getNamespaceURI() : "";
    }
    public String getPrefix(String uri) { return null; }
    public Iterator getPrefixes(String uri) { return null; }
    public Object resolveVariable(QName name) { return current.getVariable(name.getLocalPart()); }
    public XPathFunction resolveFunction(QName name, int arity) { return name.equals(DOC) ? this : null; }

    /** The doc() function: reads the document that the URI resolver gives, else fails with FODC0002. */
    public Object evaluate(List args) throws XPathFunctionException {
        try {
            String href = String.valueOf(args.get(0));
            functionError = new XPathException("Cannot read " + href, "FODC0002");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(current.getURIResolver().resolve(href, null).getSystemId());
        } catch (Exception e) {
            functionError = e instanceof XPathException ? (XPathException) e : functionError;
            throw new XPathFunctionException(e);
        }
    }

    /** @return a context whose context item is the given node */
    public XPathDynamicContext createDynamicContext(Item contextItem) {
        Controller controller = new Controller(contextItem instanceof NodeInfo ? ((NodeInfo) contextItem).getConfiguration() : null);
        XPathContextMajor context = controller.newXPathContext();
        context.setContextItem(contextItem);
        return new XPathDynamicContext(context);
    }

    public SequenceIterator iterate(XPathDynamicContext context) throws XPathException {
        current = context;
        functionError = null;
        Object node = ((NodeImpl) context.getXPathContextObject().getContextItem()).getUnderlyingNode();
        List<Item> items = new ArrayList<Item>();
        try {
            try {
                NodeList nodes = (NodeList) compiled.evaluate(node, XPathConstants.NODESET);
                for (int i = 0; i < nodes.getLength(); i++) { items.add(NodeImpl.wrap(nodes.item(i))); }
            } catch (XPathExpressionException notNodes) {
                if (functionError != null) { throw functionError; }
                items.add(BooleanValue.get((Boolean) compiled.evaluate(node, XPathConstants.BOOLEAN)));
            }
        } catch (XPathExpressionException e) {
            throw functionError != null ? functionError : new XPathException(e.getMessage(), e);
        }
        return new ListIterator(items);
    }
}
