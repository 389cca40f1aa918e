/*
 * Checks ENTITY and ENTITIES attribute values against the unparsed entities announced earlier in
 * the stream, and passes every event on. setUnparsedEntity records each name in a set that the
 * attribute checks read, so an attribute knows only the entities declared before it. Each name not
 * in the set is reported as a validation error.
 */
package com.welromex.validate;

import java.util.HashSet;
import java.util.Set;

import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.Err;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.value.Whitespace;

/**
 * Checks that each attribute of type xs:ENTITY or xs:ENTITIES names unparsed entities declared in
 * the document.
 */

public class EntityValidator extends ValidatingFilter {

    private final Set<String> entities = new HashSet<String>();

    public EntityValidator(Receiver next) {
        super(next);
    }

    public void setUnparsedEntity(String name, String uri, String publicId) throws XPathException {
        entities.add(name);
        super.setUnparsedEntity(name, uri, publicId);
    }

    public void attribute(NodeName nameCode, SimpleType typeCode, CharSequence value, int locationId, int properties)
    throws XPathException {
        // Climbs from the annotation through its base types, so a type derived from one of the two
        // entity types is caught too; the break below stops at the first match, so a value is
        // checked only once.
        for (SchemaType t = typeCode; t != null; t = t.getBaseType()) {
            // 563 is xs:ENTITY, 564 xs:ENTITIES
            if (t.getFingerprint() == 563 || t.getFingerprint() == 564) {
                // Collapsing first makes the split exact: " a  b " becomes "a b", which gives the
                // names a and b.
                for (String name : Whitespace.collapseWhitespace(value).toString().split(" ")) {
                    if (!entities.contains(name)) {
                        reportValidationError(new ValidationException("Attribute " +
                                Err.wrap(nameCode.getDisplayName(), Err.ATTRIBUTE) + " refers to " + name +
                                ", which is not an unparsed entity"), false, locationId, 1);
                    }
                }
                break;
            }
        }
        super.attribute(nameCode, typeCode, value, locationId, properties);
    }

    public void endDocument() throws XPathException {
        super.endDocument();
        reportIfInvalid(true);
    }
}
