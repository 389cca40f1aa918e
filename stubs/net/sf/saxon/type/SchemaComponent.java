// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

/** A component of a schema. */
public interface SchemaComponent {}