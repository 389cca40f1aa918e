/*
 * Reads xsi:type and xsi:nil from the start tag buffer for each element, resolves and checks them,
 * and stores the results on the ValidationStack before passing the start tag to it.
 * setStartTagBuffer must be called before the first element.
 */
package com.welromex.validate;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.value.Whitespace;

/**
 * Reads the xsi:type and xsi:nil attributes of each start tag from the start tag buffer, and hands
 * them, with the errors found in them, to the ValidationStack before the element reaches it.
 */

public class XSIAttributeHandler extends ProxyReceiver {

    private final ValidationStack stack;
    private StartTagBufferEE startTagBuffer;

    public XSIAttributeHandler(ValidationStack next) {
        super(next);
        stack = next;
    }

    public void setStartTagBuffer(StartTagBufferEE buffer) {
        startTagBuffer = buffer;
    }

    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties)
    throws XPathException {
        List<ValidationException> errors = new ArrayList<ValidationException>();
        SchemaType xsiType = null;
        String type = startTagBuffer.getAttribute(AttributeValidator.XSI, "type");
        if (type != null) {
            type = Whitespace.collapseWhitespace(type).toString();
            int colon = type.indexOf(':');
            // A name with no prefix is resolved through the empty prefix. An unbound prefix gives
            // a null URI, and so the unknown type error.
            String uri = startTagBuffer.getURIForPrefix(colon < 0 ? "" : type.substring(0, colon), true);
            int fp = uri == null ? -1 : getNamePool().getFingerprint(uri, type.substring(colon + 1));
            // A fingerprint of -1 and a fingerprint with no schema type both leave xsiType null.
            xsiType = fp == -1 ? null : getConfiguration().getSchemaType(fp);
            if (xsiType == null) {
                errors.add(new ValidationException("Unknown type " + type + " in xsi:type"));
            }
        }
        String nil = startTagBuffer.getAttribute(AttributeValidator.XSI, "nil");
        if (nil != null) {
            nil = Whitespace.collapseWhitespace(nil).toString();
            // After collapsing, only these four forms are accepted. Any other value, such as yes,
            // is an error and leaves the element not nilled.
            if (!nil.matches("true|false|1|0")) {
                errors.add(new ValidationException("Invalid value of xsi:nil: " + nil));
            }
        }
        // All four values are set on every start tag, so nothing carries over from an earlier
        // element. With no xsi attributes they become null, false and an empty list.
        stack.setStartTagBuffer(startTagBuffer);
        stack.setXSIType(xsiType);
        stack.setIsNilled("true".equals(nil) || "1".equals(nil));
        stack.setXsiValidationErrors(errors);
        super.startElement(elemName, typeCode, locationId, properties);
    }
}
