package com.welromex.validate;

import com.welromex.schema.ElementDecl;
import com.welromex.schema.IdentityConstraint;
import com.welromex.schema.IdentityConstraintReference;
import com.welromex.schema.Key;
import com.welromex.schema.KeyRef;
import com.welromex.schema.Unique;
import com.welromex.stream.watch.Watch;
import com.welromex.stream.watch.WatchManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.expr.MultiIterator;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.ValidationException;

/**
* This class performs validation against identity constraints (unique, key, keyref) within a single
* document.
*/

public class ConstraintChecker extends WatchManager {
    /**
     * Stays null until setErrorCode is called; isInvalid depends only on this.
     */
    private StructuredQName errorCode;
    /**
     * Watches made by setElementDeclaration for the element about to start. They wait here until
     * addPrearrangedWatches activates them.
     */
    private List<Watch> prearrangedWatches;

    public ConstraintChecker(Receiver next) {
        super(next);
        errorCode = null;
        prearrangedWatches = new ArrayList<Watch>(4);
    }

    /**
     * Set the pipeline configuration
     */

    public void setPipelineConfiguration(PipelineConfiguration pipe) {
        // The superclass call comes first because getPipelineConfiguration() is read back below.
        super.setPipelineConfiguration(pipe);
        // If the pipeline has no Controller, create one
        Controller controller = pipe.getController();
        // With no Controller, a schema-aware one is created so an XPath context can always be
        // made.
        if (controller == null) {
            Configuration config = getPipelineConfiguration().getConfiguration();
            controller = new Controller(config);
            controller.getExecutable().setSchemaAware(true);
            getPipelineConfiguration().setController(controller);
        }
        XPathContextMajor context = controller.newXPathContext();
        setXPathContext(context);
    }


    /**
     * Set the element declaration for an imminent element event. This allows the appropriate
     * identity constraints for this element to be identified straight away
     *
     * @param decl the element declaration that is associated with the next startElement event
     * @throws net.sf.saxon.trans.XPathException
     */

    public void setElementDeclaration(ElementDecl decl) throws XPathException {
        // Set up watches for the keyrefs declared on this element
        Iterator<IdentityConstraintReference> iter = decl.getIdentityConstraints();
        // Keyrefs are gathered in a first pass so that, in the second pass, a key or unique on the
        // same element finds them whatever their declaration order.
        while (iter.hasNext()) {
            IdentityConstraint constraint = iter.next().getTarget();
            if (constraint instanceof KeyRef) {
                // register a watch for this identity constraint
                RefSelectorWatch watch = new RefSelectorWatch(this, (KeyRef)constraint);
                prearrangedWatches.add(watch);
            }
        }
        // Now process the unique and key constraints declared on this element
        iter = decl.getIdentityConstraints();
        while (iter.hasNext()) {
            IdentityConstraint constraint = iter.next().getTarget();
            if (constraint instanceof Unique || constraint instanceof Key) {
                // register a watch for this identity constraint
                KeySelectorWatch watch = new KeySelectorWatch(this, constraint);
                prearrangedWatches.add(watch);
                // find the keyrefs that have this constraint as their referenced key and connect them
                // with this key
                Iterator watches = new MultiIterator(new Iterator[]{watchList.iterator(), prearrangedWatches.iterator()});
                while (watches.hasNext()) {
                    Watch ref = (Watch)watches.next();
                    if (ref instanceof RefSelectorWatch) {
                        int reffp = ((KeyRef)((RefSelectorWatch)ref).getIdentityConstraint()).getReferFingerprint();
                        // A keyref is linked when the fingerprint of the constraint it refers to
                        // equals this key's fingerprint.
                        if (reffp == constraint.getFingerprint()) {
                            watch.addKeyRef((RefSelectorWatch)ref);
                        }
                    }
                }
            }
        }
    }

    protected void addPrearrangedWatches() throws XPathException {
        for (Watch prearrangedWatch : prearrangedWatches) {
            addWatch(prearrangedWatch);
        }
        // Cleared so each watch is added only once, and none carries over to a later element.
        prearrangedWatches.clear();
    }

    /**
     * Report an identity constraint or ID error to the error listener, and set the error code,
     * XTTE1510 for XSLT and XQDY0027 otherwise, so that the document is marked invalid
     */

    void reportError(String message) throws XPathException {
        ValidationException err = new ValidationException(message);
        err.setErrorCode(getPipelineConfiguration().getHostLanguage() == Configuration.XSLT ? "XTTE1510" : "XQDY0027");
        ErrorListener listener = getPipelineConfiguration().getErrorListener();
        try {
            (listener == null ? getConfiguration().getErrorListener() : listener).error(err);
        } catch (TransformerException e) {
            throw XPathException.makeXPathException(e);
        }
        setErrorCode(err.getErrorCodeQName());
    }

    /**
     * Set the error code after reporting a error
     */

    public void setErrorCode(StructuredQName errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Get the error code reported for this validation
     *
     * @return the error code, as a QName object, if validation failed; null if validation succeeded
     */

    public StructuredQName getErrorCode() {
        return errorCode;
    }

    /**
     * Determine whether the event stream was found to be invalid
     *
     * @return true if the document was found to be invalid
     */

    public boolean isInvalid() {
        return errorCode != null;
    }


}
