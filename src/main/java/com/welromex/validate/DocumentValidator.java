/*
 * Tracks nesting depth and the count of top-level elements as each event passes unchanged to the
 * next receiver. It throws a ValidationException at the first rule broken, whose error code
 * depends on the host language.
 */
package com.welromex.validate;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.ValidationException;

/**
 * The head of a document validation pipeline: it checks that a document node being validated has
 * exactly one element child and no text outside it.
 */

public class DocumentValidator extends ProxyReceiver {

    private int depth;
    private boolean inDocument;
    private int elements;

    public DocumentValidator(Receiver next) {
        super(next);
    }

    public void startDocument(int properties) throws XPathException {
        inDocument = true;
        super.startDocument(properties);
    }

    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties)
    throws XPathException {
        // Elements are counted only when depth was 0, because the && short-circuits. For a
        // document with two root elements the first makes elements 1 and the second makes it 2,
        // which fails.
        if (depth++ == 0 && ++elements > 1 && inDocument) {
            fail();
        }
        super.startElement(elemName, typeCode, locationId, properties);
    }

    public void endElement() throws XPathException {
        depth--;
        super.endElement();
    }

    public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
        // Whitespace-only text between top-level nodes is accepted, since it collapses to length
        // zero.
        if (depth == 0 && inDocument && !AttributeValidator.isWhite(chars)) {
            fail();
        }
        super.characters(chars, locationId, properties);
    }

    public void endDocument() throws XPathException {
        // This check does not test inDocument, unlike the other two.
        if (elements == 0) {
            fail();
        }
        super.endDocument();
    }

    private void fail() throws ValidationException {
        ValidationException err = new ValidationException(
                "A document to be validated must have exactly one element child and no text child");
        // XSLT hosts get XTTE1550; every other host language gets XQDY0061.
        err.setErrorCode(getPipelineConfiguration().getHostLanguage() == Configuration.XSLT ? "XTTE1550" : "XQDY0061");
        throw err;
    }
}
