/*
 * Tracks ID and IDREF values through the event stream and passes each event on unchanged.
 * Attribute values are checked as they arrive. An element typed as ID or IDREF gathers its text
 * until it ends, and the text is then checked the same way. IDREFs are compared with the set of
 * IDs only when the outermost element ends, so a reference may come before its ID.
 * setConstraintChecker must be called before that point, since every error goes through it.
 */
package com.welromex.validate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.ListType;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.value.Whitespace;

/**
 * Checks the IDs and IDREFs of a validated document, from the type annotations of its attributes
 * and elements: the IDs are unique, and each IDREF names one of them. The errors are reported when
 * the outermost element ends, through the constraint checker, so that the document is marked invalid.
 */
public class IdValidator extends ProxyReceiver {

    private ConstraintChecker checker;
    private final Set<String> ids = new HashSet<String>();
    /**
     * Gets one entry per repeat, so an ID seen three times is reported twice.
     */
    private final List<String> duplicateIds = new ArrayList<String>();
    private final List<String> idrefs = new ArrayList<String>();
    private int depth;
    private SchemaType contentType;
    private StringBuilder content;

    public IdValidator(Receiver next) {
        super(next);
    }

    public void setConstraintChecker(ConstraintChecker checker) {
        this.checker = checker;
    }

    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties)
            throws XPathException {
        depth++;
        // Only the latest start tag collects text, so a child element ends any collection its
        // parent began.
        content = null;
        if (isIdType(typeCode) || isIdrefType(typeCode)) {
            contentType = typeCode;
            content = new StringBuilder();
        }
        nextReceiver.startElement(elemName, typeCode, locationId, properties);
    }

    public void attribute(NodeName attName, SimpleType typeCode, CharSequence value, int locationId, int properties)
            throws XPathException {
        check(typeCode, properties, value);
        nextReceiver.attribute(attName, typeCode, value, locationId, properties);
    }

    public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
        if (content != null) {
            content.append(chars);
        }
        nextReceiver.characters(chars, locationId, properties);
    }

    public void endElement() throws XPathException {
        if (content != null) {
            check(contentType, 0, content);
            content = null;
        }
        if (--depth == 0) {
            for (String id : duplicateIds) {
                checker.reportError("The ID value \"" + id + "\" is not unique");
            }
            for (String idref : idrefs) {
                if (!ids.contains(idref)) {
                    checker.reportError("The IDREF value \"" + idref + "\" names no ID in the document");
                }
            }
        }
        nextReceiver.endElement();
    }

    private void check(SchemaType type, int properties, CharSequence value) {
        String v = Whitespace.collapseWhitespace(value).toString();
        // The ID test comes first, so a value that passes both tests counts only as an ID. A set
        // bit 0x800 or 0x1000 in properties selects its branch whatever the type says.
        if ((properties & 0x800) != 0 || isIdType(type)) {
            if (!ids.add(v)) {
                duplicateIds.add(v);
            }
        } else if ((properties & 0x1000) != 0 || isIdrefType(type)) {
            // Splits on the single spaces left after collapsing: " x  y" becomes "x y", which adds
            // x and y.
            idrefs.addAll(Arrays.asList(v.split(" ")));
        }
    }

    private static boolean isIdType(SchemaType type) {
        return type != null && type.isIdType();
    }

    /**
     * @return true for xs:IDREF, a type derived from it, or a list of either
     */
    private static boolean isIdrefType(SchemaType type) {
        // A list type is judged by its item type, one level only. The walk then climbs simple base
        // types until it reaches xs:IDREF or runs out, so a type derived from xs:IDREF also
        // counts.
        SchemaType t = type instanceof ListType ? ((ListType)type).getItemType() : type;
        while (t != null && t != BuiltInAtomicType.IDREF && t.isSimpleType()) {
            t = t.getBaseType();
        }
        return t == BuiltInAtomicType.IDREF;
    }
}
