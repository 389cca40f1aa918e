package com.welromex.expr.ee;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.StaticQueryContext;

/**
 * The static context of a query in the enterprise edition.
 */

public class StaticQueryContextEE extends StaticQueryContext {

    /**
     * Create the static context
     * @param config the configuration
     */

    public StaticQueryContextEE(Configuration config) {
        super(config);
    }
}
