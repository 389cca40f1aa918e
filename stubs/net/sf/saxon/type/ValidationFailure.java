// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

/** The reason why a value is not valid against a type. */
public class ValidationFailure {
    private final String message;
    private String errorCode = "FORG0001";
    public ValidationFailure(String message) { this.message = message; }
    public String getMessage() { return message; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public ValidationException makeException() {
        ValidationException e = new ValidationException(message);
        e.setErrorCode(errorCode);
        return e;
    }
}