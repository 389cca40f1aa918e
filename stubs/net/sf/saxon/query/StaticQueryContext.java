// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.query;

import net.sf.saxon.Configuration;

/** The static context of a query, for the host's query compiler. */
public class StaticQueryContext {
    public StaticQueryContext(Configuration config) { }
}