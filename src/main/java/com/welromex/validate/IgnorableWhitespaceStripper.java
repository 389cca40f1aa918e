/*
 * Drops whitespace-only text inside elements whose type is a user complex type that is neither
 * mixed nor of simple content, and passes every other event on. A flag is pushed for every start
 * tag and popped at every end tag, so the top of the stack belongs to the innermost open element.
 * Text with no open element is kept.
 */
package com.welromex.validate;

import com.welromex.schema.UserComplexType;

import java.util.Stack;

import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;

/**
 * Removes whitespace text from elements whose type annotation has element-only content.
 */

public class IgnorableWhitespaceStripper extends ProxyReceiver {

    private final Stack<Boolean> elementOnly = new Stack<Boolean>();

    public IgnorableWhitespaceStripper(Receiver next) {
        super(next);
    }

    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties)
    throws XPathException {
        // A flag is pushed even for simple or untyped elements, so the pops stay matched.
        elementOnly.push(typeCode instanceof UserComplexType && !((UserComplexType)typeCode).isMixed()
                && !((UserComplexType)typeCode).isSimpleContent());
        super.startElement(elemName, typeCode, locationId, properties);
    }

    public void endElement() throws XPathException {
        elementOnly.pop();
        super.endElement();
    }

    public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
        if (elementOnly.isEmpty() || !elementOnly.peek() || !AttributeValidator.isWhite(chars)) {
            super.characters(chars, locationId, properties);
        }
    }
}
