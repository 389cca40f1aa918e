package com.welromex.validate;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.PathMaintainer;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.SaxonLocator;
import net.sf.saxon.expr.parser.ExpressionLocation;
import net.sf.saxon.om.Item;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.ValidationException;

/**
* The ValidatingFilter is a ProxyReceiver that serves as the base class for receivers which
* validate a stream of elements and attributes against a schema. It records the invalidity
* found so far and reports validation errors to the error listener of the pipeline.
*/

public class ValidatingFilter extends ProxyReceiver {

    /**
     * The severity of the errors found so far. Zero means valid.
     */
    private int invalidity;
    private String errorCode;

    /**
    * Create a ValidatingFilter
    * @param next the next receiver in the pipeline
    */

    public ValidatingFilter(Receiver next) {
        super(next);
    }

    /**
     * Set the error code to be used for reporting validation errors. If none is set,
     * the final report uses XTTE1510 for validation in XSLT and XQDY0027 otherwise
     * @param code the error code to be used.
     */

    public void setErrorCode(String code) {
        errorCode = code;
    }

    /**
     * Get the error code to be used for reporting validation errors.
     */

    protected String getErrorCode() {
        return errorCode;
    }

    /**
     * Set the invalidity of the content. This method is usually called by a subservient
     * ContentValidator
     *
     * @param invalidity an integer representing the severity of errors that have
     * been found so far; 0 means valid.
     */

    protected void setInvalidity(int invalidity) {
        this.invalidity = invalidity;
    }

    /**
     * Get the invalidity of the content. This method is usually called by the parent
     * ValidatingFilter
     */

    protected int getInvalidity() {
        return invalidity;
    }

    /**
     * Determine whether validation has failed. This returns true if an error of any
     * kind occurred, whether recovered or not.
     * @return true if errors were found
     */

    protected boolean isInvalid() {
        // Any nonzero severity counts as invalid, including errors that were recovered from.
        return invalidity != 0;
    }

    /**
     * Determine whether this Receiver makes any use of the type annotations supplied
     * on element and attribute events. If the receiver returns "false"
     * it is acceptable to supply untyped nodes, or typed nodes, to the receiver and the
     * effect will be the same.
     */

    @Override
    public boolean usesTypeAnnotations() {
        return false;
    }

    /**
    * Append an arbitrary item (atomic value, ProcInst, or node) to the output
    */

    @Override
    public void append(Item item, int locationId, int copyNamespaces) throws XPathException {
        // Whole items cannot be validated here. They must arrive already split into element,
        // attribute and character events.
        throw new IllegalStateException(
            "Items must be decomposed using a TreeReceiver before passing to a ValidatingFilter");
    }

    /**
     * Report a validation error to the error listener, throwing it unless the pipeline
     * is configured to continue after validation errors
     */

    protected void reportValidationError(ValidationException err,
                                         boolean issueComment,
                                         int locationId,
                                         int severity) throws XPathException {
        PipelineConfiguration pipe = getPipelineConfiguration();
        if (pipe.getLocationProvider() != null) {
            SaxonLocator locator =
                    ExpressionLocation.getSourceLocator(locationId, pipe.getLocationProvider());
            err.setSourceLocator(locator);
        }
        // A null error code is copied as it is. The XTTE1510 or XQDY0027 fallback is applied only
        // in reportIfInvalid.
        err.setErrorCode(errorCode);
        PathMaintainer pm = (PathMaintainer)
                pipe.getComponent(PathMaintainer.class.getName());
        if (pm != null) {
            err.setPath(pm.getPath(false));
        }

        ErrorListener listener = pipe.getErrorListener();
        if (listener == null) {
            listener = pipe.getConfiguration().getErrorListener();
        }
        try {
            // Whether the error ends validation depends only on the parse options. When recovery
            // is off, the listener gets fatalError and the exception is still thrown, even if the
            // listener returns normally.
            if (!pipe.getParseOptions().isContinueAfterValidationErrors()) {
                listener.fatalError(err);
                // The error is marked as reported before it is thrown, so callers that catch it do
                // not pass it to the listener a second time.
                err.setHasBeenReported(true);
                throw err;
            } else {
                listener.error(err);
                // return after recovering from the error
            }
        } catch (TransformerException e) {
            err.setHasBeenReported(true);
            if (e instanceof ValidationException) {
                throw (ValidationException)e;
            } else if (e.getException() instanceof ValidationException) {
                throw (ValidationException)e.getException();
            } else {
                throw new ValidationException(e);
            }
        }
        // This is reached only when the error was recovered from. The invalidity is overwritten
        // with the severity, not added to it, so the last reported severity wins.
        setInvalidity(severity);

        // The comment is written downstream through this filter. It appears in the output only
        // when the caller asks for it and the parse options allow it.
        if (issueComment && pipe.getParseOptions().isAddCommentsAfterValidationErrors()) {
            comment("\nVALIDATION ERROR: " + err.getMessage() + '\n', locationId, 0);
        }
    }

    /**
    * Method to check whether the validation outcome is valid for the environment in which
    * the validation was performed. If this operation is successful (the method returns and
    * flow of control reaches this point), then the validation is deemed successful. If the
    * validation is to be considered unsuccessful, the method must throw an exception with
    * the error code and message containing suitable diagnostics.
    *
     * @param force true if invalidity is to be reported even if recovery from validation
     * errors is enabled
    */

    protected void reportIfInvalid(boolean force) throws ValidationException {
        // When recovery is enabled, errors were already sent to the listener one by one. The
        // summary exception is thrown only when forced, as at end of document.
        if (isInvalid() && (force || !getPipelineConfiguration().isRecoverFromValidationErrors())) {
            ValidationException err = new ValidationException("One or more validation errors were reported");
            if (getErrorCode() != null) {
                err.setErrorCode(getErrorCode());
            } else {
                err.setErrorCode(getPipelineConfiguration().getHostLanguage() == Configuration.XSLT
                    ? "XTTE1510"
                    : "XQDY0027");
            }
            throw err;
        }
    }

}
