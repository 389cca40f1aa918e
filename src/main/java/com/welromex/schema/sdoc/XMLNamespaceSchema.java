/*
 * Compiles the XML namespace schema from inline declarations through SchemaReader.compile, which
 * does not add it to the schema cache.
 */
package com.welromex.schema.sdoc;

import com.welromex.schema.PreparedSchema;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.type.SchemaException;

/**
 * The schema of the XML namespace: the attributes xml:lang, xml:space, xml:base and xml:id.
 */
public class XMLNamespaceSchema {

    public static PreparedSchema buildSchema(Configuration config) throws SchemaException {
        // xml:lang is a union of xs:language and a string restriction with one enumeration value;
        // xml:space is an NCName limited to default or preserve; xml:base and xml:id use built-in
        // types.
        return SchemaReader.compile(config, NamePool.XML,
                "<xs:attribute name='lang'><xs:simpleType><xs:union memberTypes='xs:language'><xs:simpleType>"
                + "<xs:restriction base='xs:string'><xs:enumeration value=''/></xs:restriction></xs:simpleType>"
                + "</xs:union></xs:simpleType></xs:attribute>"
                + "<xs:attribute name='space'><xs:simpleType><xs:restriction base='xs:NCName'>"
                + "<xs:enumeration value='default'/><xs:enumeration value='preserve'/></xs:restriction>"
                + "</xs:simpleType></xs:attribute>"
                + "<xs:attribute name='base' type='xs:anyURI'/><xs:attribute name='id' type='xs:ID'/>");
    }
}
