// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.parser;

/** Describes the role of an expression in a type check, for the error message. */
public class RoleLocator {
    private final String operation;
    private String errorCode = "XPTY0004";
    public RoleLocator(int kind, String operation, int operand) { this.operation = operation; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getErrorCode() { return errorCode; }
    public String getMessage() { return "Required type of the operand of " + operation + " is not satisfied"; }
}