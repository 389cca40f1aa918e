// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.sxpath;

import java.util.HashMap;
import javax.xml.transform.URIResolver;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.ValueRepresentation;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.DecimalValue;
import net.sf.saxon.value.IntegerValue;
import net.sf.saxon.value.Value;

/** The context item, variables and URI resolver of one evaluation. */
public class XPathDynamicContext {
    private final XPathContextMajor context;
    private final HashMap<String, Object> variables = new HashMap<String, Object>();
    private URIResolver uriResolver;
    XPathDynamicContext(XPathContextMajor context) { this.context = context; }
    public XPathContextMajor getXPathContextObject() { return context; }
    /** Set the resolver that doc() calls. */
    public void setURIResolver(URIResolver resolver) { uriResolver = resolver; }
    URIResolver getURIResolver() { return uriResolver; }
    /** Bind a variable: XPath 1.0 gets one number or boolean as such, else the items' strings, space-separated. */
    public void setVariable(String name, ValueRepresentation value) throws XPathException {
        SequenceIterator iter = Value.asValue(value).iterate();
        Item first = iter.next();
        Item second = first == null ? null : iter.next();
        Object v = first == null ? "" : first.getStringValue();
        if (second == null && (first instanceof IntegerValue || first instanceof DecimalValue)) {
            v = Double.valueOf(first.getStringValue());
        } else if (second == null && first instanceof BooleanValue) {
            v = ((BooleanValue) first).getBooleanValue();
        }
        for (Item item = second; item != null; item = iter.next()) { v = v + " " + item.getStringValue(); }
        variables.put(name, v);
    }
    Object getVariable(String name) { return variables.get(name); }
}
