// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.functions;

/** The definition of an integrated function. */
public class IntegratedFunctionDefinition {}