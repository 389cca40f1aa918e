// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.functions;

/** The definition of the function that returns the item at a position. */
public class ItemAt extends IntegratedFunctionDefinition {}