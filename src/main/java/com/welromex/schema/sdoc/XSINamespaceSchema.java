/*
 * Compiles the schema instance namespace from inline declarations through SchemaReader.compile;
 * the result is not added to the schema cache.
 */
package com.welromex.schema.sdoc;

import com.welromex.schema.PreparedSchema;

import net.sf.saxon.Configuration;
import net.sf.saxon.type.SchemaException;

/**
 * The schema of the XML Schema instance namespace: xsi:type, xsi:nil, xsi:schemaLocation and
 * xsi:noNamespaceSchemaLocation.
 */
public class XSINamespaceSchema {

    public static PreparedSchema buildSchema(Configuration config) throws SchemaException {
        // xsi:schemaLocation is a list type, so its value is split at whitespace and each token
        // must be an xs:anyURI.
        return SchemaReader.compile(config, "http://www.w3.org/2001/XMLSchema-instance",
                "<xs:attribute name='type' type='xs:QName'/><xs:attribute name='nil' type='xs:boolean'/>"
                + "<xs:attribute name='schemaLocation'><xs:simpleType><xs:list itemType='xs:anyURI'/>"
                + "</xs:simpleType></xs:attribute>"
                + "<xs:attribute name='noNamespaceSchemaLocation' type='xs:anyURI'/>");
    }
}
