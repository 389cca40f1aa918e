// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

/** An element or attribute declaration. */
public interface SchemaDeclaration extends SchemaComponent {}