package com.welromex.config;

import net.sf.saxon.trans.DynamicLoader;

/**
 * The dynamic loader of the enterprise edition, which the configuration installs for the host.
 */

public class DynamicLoaderEE extends DynamicLoader {
}
