package com.welromex.validate;

import com.welromex.schema.AttributeDecl;
import com.welromex.schema.AttributeUse;
import com.welromex.schema.ElementDecl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.Err;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.type.ValidationFailure;
import net.sf.saxon.value.Whitespace;

/**
 * The base of the validators that check an element's attributes against the attribute uses of its
 * type (or laxly, against the global declarations), its xsi:nil, and the kind of its content. The
 * subclasses supply the content rules.
 */

public abstract class AttributeValidator extends ContentValidator {

    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private SimpleType mostRecentAttributeType;
    private final Set<Integer> attributesSeen = new HashSet<Integer>();
    private ContentValidator childValidator;

    public AttributeValidator(Receiver next) {
        super(next);
    }

    /**
     * Get the type given to the attribute most recently validated
     * @return the type, or null if the attribute was not validated
     */

    public SimpleType getMostRecentAttributeType() {
        return mostRecentAttributeType;
    }

    /**
     * Get the attribute uses of the element's type
     * @return the uses, or null if any attribute is allowed and validated laxly
     */

    protected List<AttributeUse> getAttributeUses() {
        return null;
    }

    /**
     * Make the validator for a child element: here, by its global declaration if it has one, else
     * laxly. The subclasses first check that the child is allowed by the content model.
     */

    protected ContentValidator makeChildValidator(int nameCode, int locationId) throws XPathException {
        ElementDecl decl = (ElementDecl)getConfiguration().getElementDeclaration(nameCode & NamePool.FP_MASK);
        return makeChildValidator(decl, nameCode, locationId);
    }

    /**
     * Check text content (not called for a nilled element)
     */

    protected void checkText(CharSequence chars, int locationId) throws XPathException {
    }

    /**
     * Check the content at the end of the element (not called for a nilled element)
     */

    protected void checkEnd() throws XPathException {
    }

    /**
     * Report an error in the current element
     */

    protected void error(String message, int locationId) throws XPathException {
        reportValidationError(new ValidationException(message), true, locationId, 1);
    }

    /**
     * Make the validator for a child element with a given declaration (null: validate laxly). An
     * invalid child is reported, and then validated laxly.
     */

    protected ContentValidator makeChildValidator(ElementDecl decl, int nameCode, int locationId)
    throws XPathException {
        try {
            return makeValidator(decl, nameCode, locationId, getStartTagBuffer(), xsiType, decl == null ? 2 : 1,
                    getPipelineConfiguration(), nextReceiver);
        } catch (ValidationException e) {
            reportValidationError(e, true, locationId, 1);
            return makeValidator(null, nameCode, locationId, null, null, 2, getPipelineConfiguration(), nextReceiver);
        }
    }

    protected ContentValidator getChildValidator() {
        return childValidator;
    }

    public void startElement(NodeName nameCode, SchemaType typeCode, int locationId, int properties)
    throws XPathException {
        if (nil) {
            error("The " + getContainingElementName() + " is nilled, so it must have no child elements", locationId);
        }
        int code = nameCode.allocateNameCode(getNamePool());
        childValidator = makeChildValidator(code, locationId);
        childValidator.setConstraintChecker(getConstraintChecker());
        super.startElement(nameCode, childValidator.getAnnotation(), locationId, properties);
    }

    public void attribute(NodeName nameCode, SimpleType typeCode, CharSequence value, int locationId, int properties)
    throws XPathException {
        int fp = nameCode.allocateNameCode(getNamePool()) & NamePool.FP_MASK;
        String name = Err.wrap(nameCode.getDisplayName(), Err.ATTRIBUTE);
        List<AttributeUse> uses = getAttributeUses();
        boolean xsi = nameCode.getURI().equals(XSI);
        AttributeDecl decl = null;
        if (uses == null || xsi) {
            decl = (AttributeDecl)getConfiguration().getAttributeDeclaration(fp);
        } else {
            for (AttributeUse use : uses) {
                if (use.getAttributeDecl().getFingerprint() == fp) {
                    decl = use.getAttributeDecl();
                }
            }
            if (decl == null) {
                error("Attribute " + name + " is not allowed on " + getContainingElementName(), locationId);
            }
        }
        if (xsi && nameCode.getLocalPart().equals("nil")) {
            String v = Whitespace.collapseWhitespace(value).toString();
            nil = v.equals("true") || v.equals("1");
            if (nil && getNillability() == NIL_DISALLOWED) {
                nil = false;
                error("The " + getContainingElementName() + " is not nillable, so xsi:nil is not allowed", locationId);
            }
        }
        SimpleType type = null;
        if (decl != null) {
            attributesSeen.add(fp);
            type = decl.getSimpleType();
            ValidationFailure failure = type.validateContent(value, getNamespaceResolver(), getConfiguration().getConversionRules());
            if (failure != null) {
                type = null;
                error("Invalid value for attribute " + name + ". " + failure.getMessage(), locationId);
            }
        }
        mostRecentAttributeType = type;
        nextReceiver.attribute(nameCode, type == null ? BuiltInAtomicType.UNTYPED_ATOMIC : type, value, locationId, properties);
    }

    /**
     * At the end of the start tag, check that the required attributes are present
     */

    public void startContent() throws XPathException {
        List<AttributeUse> uses = getAttributeUses();
        if (uses != null) {
            for (AttributeUse use : uses) {
                int fp = use.getAttributeDecl().getFingerprint();
                if (use.isRequired() && !attributesSeen.contains(fp)) {
                    error("Required attribute " + Err.wrap(getNamePool().getDisplayName(fp), Err.ATTRIBUTE) +
                            " is missing on " + getContainingElementName(), getContainingElementLocationId());
                }
            }
        }
        super.startContent();
    }

    public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
        if (nil && chars.length() > 0) {
            error("The " + getContainingElementName() + " is nilled, so it must have no content", locationId);
        } else if (!nil) {
            checkText(chars, locationId);
        }
        super.characters(chars, locationId, properties);
    }

    public void endElement() throws XPathException {
        if (!nil) {
            checkEnd();
        }
        super.endElement();
    }

    /**
     * @return true if the text is all whitespace
     */

    static boolean isWhite(CharSequence chars) {
        return Whitespace.collapseWhitespace(chars).length() == 0;
    }
}
