package com.welromex.schema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.type.SchemaType;
import org.w3c.dom.Element;

/**
 * A set of schema components (types, global element and attribute declarations, notations), indexed by
 * the fingerprints of their names, with the target namespaces they belong to.
 */
public class PreparedSchema {

    final Map<Integer, SchemaType> types = new LinkedHashMap<Integer, SchemaType>();
    final Map<Integer, ElementDecl> elements = new LinkedHashMap<Integer, ElementDecl>();
    final Map<Integer, AttributeDecl> attributes = new LinkedHashMap<Integer, AttributeDecl>();
    final Map<Integer, Element> notations = new LinkedHashMap<Integer, Element>();
    final Set<String> namespaces = new LinkedHashSet<String>();
    /** the xs:schema elements of the documents the components were compiled from */
    final List<Element> documents = new ArrayList<Element>();

    public PreparedSchema(Configuration config) {
    }

    protected PreparedSchema() {
    }

    /** @return the target namespaces of the components, "" for no namespace */

    public Set<String> getTargetNamespaces() {
        return namespaces;
    }

    /** Copy the components of this schema into another, replacing those of the same names */

    public void copyTo(PreparedSchema target, SchemaCompiler compiler) {
        target.types.putAll(types);
        target.elements.putAll(elements);
        target.attributes.putAll(attributes);
        target.notations.putAll(notations);
        target.namespaces.addAll(namespaces);
        target.documents.addAll(documents);
    }

    /** @return the type with this fingerprint, or null */

    public SchemaType getType(int fingerprint) {
        return types.get(fingerprint);
    }

    /** @return the global element declaration with this fingerprint, or null */

    public ElementDecl getElementDecl(int fingerprint) {
        return elements.get(fingerprint);
    }

    /** @return the global attribute declaration with this fingerprint, or null */

    public AttributeDecl getAttributeDecl(int fingerprint) {
        return attributes.get(fingerprint);
    }

    /** @return the xs:notation declaration with this name, or null */

    public Element getNotation(int nameCode) {
        return notations.get(nameCode & NamePool.FP_MASK);
    }

    /** @return the types of this schema derived by extension from the built-in type with this fingerprint */

    public List<SchemaType> getExtensionsOfBuiltInType(int fingerprint) {
        List<SchemaType> list = new ArrayList<SchemaType>();
        for (SchemaType t : types.values()) {
            if (t.getDerivationMethod() == SchemaType.DERIVATION_EXTENSION
                    && t.getBaseType().getFingerprint() == fingerprint) {
                list.add(t);
            }
        }
        return list;
    }
}
