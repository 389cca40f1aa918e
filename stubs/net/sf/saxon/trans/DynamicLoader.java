// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.trans;

/** Loads classes by name for the host. */
public class DynamicLoader {}