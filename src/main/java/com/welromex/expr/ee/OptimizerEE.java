package com.welromex.expr.ee;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.parser.Optimizer;

/**
 * The optimizer of the enterprise edition, used for licensed schema processing at full
 * optimization.
 */

public class OptimizerEE extends Optimizer {

    /**
     * Create the optimizer
     * @param config the configuration
     */

    public OptimizerEE(Configuration config) {
        super(config);
    }
}
