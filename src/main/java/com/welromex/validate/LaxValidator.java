package com.welromex.validate;

import net.sf.saxon.event.Receiver;
import net.sf.saxon.type.SchemaType;

/**
 * A validator for an element that has no declaration, in lax mode: the element stays untyped, and its
 * attributes and children are validated where a global declaration exists.
 */

public class LaxValidator extends AnyTypeValidator {

    public LaxValidator(Receiver next) {
        super(next);
    }

    public SchemaType getSchemaType() {
        return getAnnotation();
    }
}
