// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

/** Told of each node copied, so that it can keep the node's location. */
public interface CopyInformee {}