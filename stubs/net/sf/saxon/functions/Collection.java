// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.functions;

import net.sf.saxon.expr.Expression;

/** The collection() function. */
public class Collection extends Expression {
    /** The URI of the collection that holds nothing. */
    public static final String EMPTY_COLLECTION = "http://saxon.sf.net/collection/empty";
}