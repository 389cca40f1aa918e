// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

/** An atomic type. */
public interface AtomicType extends SimpleType {}