// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

import java.util.HashMap;
import java.util.Stack;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;

/** Keeps the path of the current element, such as /a[1]/b[2]. */
public class PathMaintainer extends ProxyReceiver {
    private final Stack<String> path = new Stack<String>();
    private final Stack<String> uriPath = new Stack<String>();
    private final Stack<HashMap<String, Integer>> siblingCounts = new Stack<HashMap<String, Integer>>();
    public PathMaintainer(Receiver next) {
        super(next);
        siblingCounts.push(new HashMap<String, Integer>());
    }
    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties)
            throws XPathException {
        String key = '{' + elemName.getURI() + '}' + elemName.getLocalPart();
        Integer n = siblingCounts.peek().get(key);
        n = n == null ? 1 : n + 1;
        siblingCounts.peek().put(key, n);
        siblingCounts.push(new HashMap<String, Integer>());
        path.push(elemName.getDisplayName() + '[' + n + ']');
        uriPath.push("Q" + key + '[' + n + ']');
        super.startElement(elemName, typeCode, locationId, properties);
    }
    public void endElement() throws XPathException {
        super.endElement();
        siblingCounts.pop();
        path.pop();
        uriPath.pop();
    }
    /** @return the path of the current element, its names as lexical QNames or in URI-qualified form */
    public String getPath(boolean useURIs) {
        StringBuilder sb = new StringBuilder();
        for (String step : useURIs ? uriPath : path) { sb.append('/').append(step); }
        return sb.length() == 0 ? "/" : sb.toString();
    }
}