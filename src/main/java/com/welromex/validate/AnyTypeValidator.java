package com.welromex.validate;

import com.welromex.schema.ElementDecl;

import net.sf.saxon.event.Receiver;
import net.sf.saxon.type.AnyType;
import net.sf.saxon.type.SchemaType;

/**
 * A validator for content of type xs:anyType: any attributes, text and child elements are allowed,
 * and those with a global declaration are validated against it.
 */

public class AnyTypeValidator extends AttributeValidator {

    public AnyTypeValidator(Receiver next) {
        super(next);
    }

    /**
     * Create an AnyTypeValidator for an element
     * @param decl the element declaration, or null
     * @param next the next receiver in the pipeline
     */

    public AnyTypeValidator(ElementDecl decl, Receiver next) {
        super(next);
        setElementDeclaration(decl);
        setAnnotation(AnyType.getInstance());
    }

    public SchemaType getSchemaType() {
        return AnyType.getInstance();
    }
}
