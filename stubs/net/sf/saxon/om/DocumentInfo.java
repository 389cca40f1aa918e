// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

/** A document node. */
public interface DocumentInfo extends NodeInfo {}