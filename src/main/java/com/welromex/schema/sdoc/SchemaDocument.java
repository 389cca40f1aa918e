package com.welromex.schema.sdoc;

import org.w3c.dom.Element;

/**
 * A schema document as read, before it is compiled: its xs:schema element.
 */
public class SchemaDocument {

    private final Element root;

    public SchemaDocument(Element root) {
        this.root = root;
    }

    /**
     * @return the xs:schema element
     */

    public Element getRoot() {
        return root;
    }
}
