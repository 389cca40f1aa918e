// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

/** A value: an item or a sequence of items. */
public interface ValueRepresentation {}