// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.trace;

import java.util.Stack;

/** Writes an expression tree as nested elements, for the explain output. */
public class ExpressionPresenter {
    private final StringBuilder out = new StringBuilder();
    private final Stack<String> open = new Stack<String>();
    public void startElement(String name) {
        out.append('<').append(name).append('>');
        open.push(name);
    }
    public void endElement() { out.append("</").append(open.pop()).append('>'); }
    public String toString() { return out.toString(); }
}