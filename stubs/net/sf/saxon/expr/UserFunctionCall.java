// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr;

public class UserFunctionCall extends Expression {}