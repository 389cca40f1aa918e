/*
 * Validates an element against a complex type whose attributes are checked against the type's
 * attribute uses. Any child element, or any text at all, is reported as an error.
 */
package com.welromex.validate;

import com.welromex.schema.AttributeUse;
import com.welromex.schema.UserComplexType;

import java.util.List;

import net.sf.saxon.event.Receiver;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;

/**
 * A validator for a complex type with empty content: attributes only, no text and no child elements.
 */

public class EmptyContentValidator extends AttributeValidator {

    private final UserComplexType type;

    public EmptyContentValidator(UserComplexType type, Receiver next) {
        super(next);
        this.type = type;
        setAnnotation(type);
    }

    public SchemaType getSchemaType() {
        return type;
    }

    protected List<AttributeUse> getAttributeUses() {
        return type.getAttributeUses();
    }

    protected ContentValidator makeChildValidator(int nameCode, int locationId) throws XPathException {
        error("The content of " + getContainingElementName() + " must be empty, so " +
                getNamePool().getDisplayName(nameCode) + " is not allowed", locationId);
        // After reporting, the child is still given a validator, by its global declaration or
        // laxly, so its events keep flowing.
        return super.makeChildValidator(nameCode, locationId);
    }

    protected void checkText(CharSequence chars, int locationId) throws XPathException {
        // Only zero-length text passes, so even whitespace is rejected here.
        if (chars.length() > 0) {
            error("The content of " + getContainingElementName() + " must be empty, so text is not allowed", locationId);
        }
    }
}
