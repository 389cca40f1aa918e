// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

import javax.xml.transform.SourceLocator;
import net.sf.saxon.trans.XPathException;

/** A document is not valid against its schema. */
public class ValidationException extends XPathException {
    private String path;
    public ValidationException(String message) { super(message); }
    public ValidationException(Exception cause) { super(cause); }
    public ValidationException(String message, SourceLocator locator) {
        super(message);
        setLocator(locator);
    }
    public void setSourceLocator(SourceLocator locator) { setLocator(locator); }
    public void setPath(String path) { this.path = path; }
    /** @return the path of the element being validated, or null */
    public String getPath() { return path; }
    /** Refer to the part of the schema specification that is violated: not kept by the stand-in. */
    public void setConstraintReference(int schemaPart, String constraintName, String clause) {
    }
}