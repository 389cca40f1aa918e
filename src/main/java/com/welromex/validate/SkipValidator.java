package com.welromex.validate;

import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.Untyped;

/**
 * A validator for content that is not validated: it strips the type annotations, giving
 * elements xs:untyped and attributes xs:untypedAtomic. Also used on its own as an annotation stripper.
 */

public class SkipValidator extends ContentValidator {

    /**
     * Create a SkipValidator
     * @param next the next receiver in the pipeline
     */

    public SkipValidator(Receiver next) {
        super(next);
    }

    public SchemaType getSchemaType() {
        return Untyped.getInstance();
    }

    /**
     * The content of skipped content is skipped too, so this validator serves the children.
     */

    protected ContentValidator getChildValidator() {
        return this;
    }

    public void startElement(NodeName nameCode, SchemaType typeCode, int locationId, int properties)
    throws XPathException {
        super.startElement(nameCode, Untyped.getInstance(), locationId, properties);
    }

    public void attribute(NodeName nameCode, SimpleType typeCode, CharSequence value, int locationId, int properties)
    throws XPathException {
        nextReceiver.attribute(nameCode, BuiltInAtomicType.UNTYPED_ATOMIC, value, locationId, properties);
    }
}
