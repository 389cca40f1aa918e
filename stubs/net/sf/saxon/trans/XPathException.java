// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.trans;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.StructuredQName;

/** A dynamic or static error, identified by an error code. */
public class XPathException extends TransformerException {
    private StructuredQName errorCode;
    private boolean hasBeenReported;
    public XPathException(String message) { super(message); }
    public XPathException(String message, String errorCode) {
        super(message);
        setErrorCode(errorCode);
    }
    public XPathException(String message, Throwable cause) { super(message, cause); }
    public XPathException(Throwable cause) { super(cause); }
    /** Wrap a TransformerException, keeping it if it already is an XPathException. */
    public static XPathException makeXPathException(TransformerException e) {
        return e instanceof XPathException ? (XPathException) e : new XPathException(e.getMessage(), e);
    }
    /** @param code the local part of the error code; null removes the code */
    public void setErrorCode(String code) {
        errorCode = code == null ? null : new StructuredQName("err", "http://www.w3.org/2005/xqt-errors", code);
    }
    public StructuredQName getErrorCodeQName() { return errorCode; }
    public String getErrorCodeLocalPart() { return errorCode == null ? null : errorCode.getLocalPart(); }
    public void maybeSetLocation(SourceLocator locator) {
        if (getLocator() == null) { setLocator(locator); }
    }
    /** Attach the dynamic context, which the stand-in does not keep. */
    public void maybeSetContext(XPathContext context) {
    }
    public void setHasBeenReported(boolean reported) { hasBeenReported = reported; }
    public boolean hasBeenReported() { return hasBeenReported; }
}