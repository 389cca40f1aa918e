package com.welromex.validate;

import com.welromex.schema.AttributeUse;
import com.welromex.schema.ElementDecl;
import com.welromex.schema.UserComplexType;

import java.util.Collections;
import java.util.List;

import net.sf.saxon.event.Receiver;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.ValidationFailure;

/**
 * A validator for simple content: a simple type, or a complex type with simple content. The text is
 * collected and checked against the simple type at the end of the element.
 */

public class SimpleContentValidator extends AttributeValidator {

    private SchemaType type;
    private final StringBuilder content = new StringBuilder();

    /**
     * Create a SimpleContentValidator
     * @param decl the element declaration, or null
     * @param type a simple type, or a complex type with simple content
     * @param next the next receiver in the pipeline
     */

    public SimpleContentValidator(ElementDecl decl, SchemaType type, Receiver next) {
        super(next);
        setSchemaType(type);
    }

    public SchemaType getSchemaType() {
        return type;
    }

    /**
     * Change the type against which the content is validated, and the annotation
     */

    public void setSchemaType(SchemaType type) {
        this.type = type;
        setAnnotation(type);
    }

    protected List<AttributeUse> getAttributeUses() {
        return type instanceof UserComplexType
                ? ((UserComplexType)type).getAttributeUses() : Collections.<AttributeUse>emptyList();
    }

    protected ContentValidator makeChildValidator(int nameCode, int locationId) throws XPathException {
        error("The content of " + getContainingElementName() + " is simple, so child element " +
                getNamePool().getDisplayName(nameCode) + " is not allowed", locationId);
        return super.makeChildValidator(nameCode, locationId);
    }

    protected void checkText(CharSequence chars, int locationId) {
        content.append(chars);
    }

    protected void checkEnd() throws XPathException {
        SimpleType simpleType = type instanceof SimpleType
                ? (SimpleType)type : ((UserComplexType)type).getSimpleContentType();
        ValidationFailure failure = simpleType.validateContent(
                content, getNamespaceResolver(), getConfiguration().getConversionRules());
        if (failure != null) {
            error("The content of " + getContainingElementName() + " is invalid. " + failure.getMessage(),
                    getContainingElementLocationId());
        }
    }
}
