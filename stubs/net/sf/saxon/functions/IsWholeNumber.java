// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.functions;

/** The definition of the function that tests for a whole number. */
public class IsWholeNumber extends IntegratedFunctionDefinition {}