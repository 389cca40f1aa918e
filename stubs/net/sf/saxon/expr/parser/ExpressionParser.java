// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.parser;

/** The host's parser of XPath and XQuery: not rebuilt by the stand-in. */
public class ExpressionParser {}