// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.query;

import net.sf.saxon.Configuration;

/** The static context of a query, for the host's query compiler. */
public class StaticQueryContext {
    private final Configuration config;
    public StaticQueryContext(Configuration config) { this.config = config; }
    public Configuration getConfiguration() { return config; }
}