/*
 * Tests SchemaCompiler on an XSD 1.1 schema that is written to a temporary file and read before
 * each test. They cover the components it registers in the configuration, refusal of invalid
 * documents and of content outside the 1.0 subset, type derivation checks, simple-type validation,
 * export and reload of components, and the built-in xsi, xml and fn schemas. The fp and type
 * helpers look components up by fingerprint in urn:t.
 */
package com.welromex.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welromex.TestDocs;
import com.welromex.config.EnterpriseConfiguration;
import com.welromex.schema.sdoc.FnNamespaceSchema;
import com.welromex.schema.sdoc.XMLNamespaceSchema;
import com.welromex.schema.sdoc.XSINamespaceSchema;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.event.Builder;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.tree.linked.NodeImpl;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.ListType;
import net.sf.saxon.type.SchemaException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.value.AtomicValue;
import net.sf.saxon.value.IntegerValue;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SchemaCompilerTest {

    /**
     * Opening tag shared by every test document. It binds the xs and t prefixes, targets urn:t
     * with qualified elements, and is closed by the caller.
     */
    private static final String XS = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:t='urn:t'"
            + " targetNamespace='urn:t' elementFormDefault='qualified'>";
    private static final String SCHEMA = XS
            + "<xs:element name='order' type='t:order'>"
            + "<xs:key name='k'><xs:selector xpath='t:item'/><xs:field xpath='@id'/></xs:key>"
            + "<xs:keyref name='r' refer='t:k'><xs:selector xpath='t:note'/><xs:field xpath='.'/></xs:keyref></xs:element>"
            + "<xs:complexType name='base'><xs:sequence><xs:element name='item' maxOccurs='1000'><xs:complexType>"
            + "<xs:simpleContent><xs:extension base='t:size'><xs:attribute name='id' type='xs:ID'/></xs:extension>"
            + "</xs:simpleContent></xs:complexType></xs:element></xs:sequence>"
            + "<xs:attribute name='id' type='xs:ID' use='required'/><xs:assert test='t:item'/></xs:complexType>"
            + "<xs:complexType name='order'><xs:complexContent><xs:extension base='t:base'><xs:choice>"
            + "<xs:element ref='t:note' minOccurs='0'/></xs:choice></xs:extension></xs:complexContent></xs:complexType>"
            + "<xs:element name='note' type='t:size'/><xs:attribute name='codes' type='t:codes'/>"
            + "<xs:simpleType name='size'><xs:restriction base='xs:integer'><xs:minInclusive value='1'/>"
            + "<xs:maxInclusive value='10'/></xs:restriction></xs:simpleType>"
            + "<xs:simpleType name='code'><xs:restriction base='xs:token'><xs:pattern value='\\i\\c*-\\d{2}'/>"
            + "</xs:restriction></xs:simpleType>"
            + "<xs:simpleType name='codes'><xs:list itemType='t:code'/></xs:simpleType>"
            + "<xs:simpleType name='sizeOrCode'><xs:union memberTypes='t:size t:code'/></xs:simpleType>"
            + "<xs:simpleType name='color'><xs:restriction base='xs:string'><xs:enumeration value='red'/>"
            + "<xs:enumeration value='blue'/></xs:restriction></xs:simpleType>"
            + "<xs:simpleType name='ratio'><xs:restriction base='t:real'><xs:maxInclusive value='1E2'/></xs:restriction>"
            + "</xs:simpleType><xs:simpleType name='real'><xs:restriction base='xs:double'/></xs:simpleType>"
            + "<xs:simpleType name='stamp'><xs:restriction base='xs:dateTime'/></xs:simpleType>"
            + "<xs:notation name='png' public='image/png'/></xs:schema>";

    /**
     * The rule makes a folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EnterpriseConfiguration config;
    private String location;

    /**
     * xsd-version is set to 1.1 before reading because the schema uses xs:assert. readSchema
     * returns the target namespace, which must be urn:t.
     */
    @Before
    public void readSchema() throws Exception {
        config = new EnterpriseConfiguration();
        File file = folder.newFile("order.xsd");
        Files.write(file.toPath(), SCHEMA.getBytes("UTF-8"));
        location = file.toURI().toString();
        config.setConfigurationProperty("http://saxon.sf.net/feature/xsd-version", "1.1");
        assertEquals("urn:t", new SchemaCompiler(config).readSchema(config.makePipelineConfiguration(), null, location, "urn:t"));
    }

    /**
     * One fingerprint lookup in urn:t serves for types, elements and attributes alike.
     */
    private int fp(String local) {
        return config.getNamePool().getFingerprint("urn:t", local);
    }

    /**
     * The cast holds only for simple type names. Complex types are fetched with getSchemaType
     * directly.
     */
    private SimpleType type(String local) {
        return (SimpleType) config.getSchemaType(fp(local));
    }

    @Test
    public void readSchemaFindsItsComponents() {
        // The element's type is the same object registered under the type name order.
        ElementDecl order = (ElementDecl) config.getElementDeclaration(new StructuredQName("", "urn:t", "order"));
        UserComplexType type = (UserComplexType) order.getType();
        assertSame(config.getSchemaType(fp("order")), type);
        // Loading the schema leaves urn:t at status 3.
        assertEquals(3, config.getNamespaceStatus("urn:t"));
        // Extension yields a SEQUENCE with two particles, the inherited item and the note from the
        // choice. The item particle, declared with maxOccurs 1000, reports
        // ElementParticle.UNBOUNDED.
        assertEquals(UserComplexType.SEQUENCE, type.getCompositor());
        assertEquals(2, type.getParticles().size());
        assertEquals(ElementParticle.UNBOUNDED, type.getParticles().get(0).getMaxOccurs());
        // The simple content of item's anonymous type is the named size type itself.
        assertSame(type("size"), ((UserComplexType) type.getParticles().get(0).getElementDecl().getType()).getSimpleContentType());
        assertSame(config.getElementDeclaration(fp("note")), type.getParticles().get(1).getElementDecl());
        assertTrue(type.getAttributeUses().get(0).isRequired());
        assertEquals(1, type.getAssertions().size());
        // The first extension returned for base is order's type.
        assertSame(type, config.getExtensionsOfType(config.getSchemaType(fp("base"))).next());
        // Constraints come key first, then keyref, and the keyref's refer fingerprint equals the
        // key's.
        Iterator<IdentityConstraintReference> constraints = order.getIdentityConstraints();
        int key = constraints.next().getTarget().getFingerprint();
        assertEquals(key, ((KeyRef) constraints.next().getTarget()).getReferFingerprint());
        assertTrue(((AttributeDecl) config.getAttributeDeclaration(fp("codes"))).getSimpleType() instanceof ListType);
        assertTrue(config.isDeclaredNotation("urn:t", "png"));
    }

    @Test
    public void invalidSchemaDocumentsAreRefused() throws Exception {
        // Each row is a fragment plus a substring that the SchemaException message must contain.
        // The rows cover an unknown type, an xs:import, a keyref referring to a non-key, a bad
        // facet value, and a malformed XPath in a test.
        String[][] cases = {
            {"<xs:element name='e' type='t:missing'/>", "Unknown type t:missing"},
            {"<xs:import namespace='urn:x'/>", "xs:import is not"},
            {"<xs:element name='e'><xs:keyref name='r' refer='t:e'><xs:selector xpath='.'/><xs:field xpath='.'/>"
                    + "</xs:keyref></xs:element>", "not a key"},
            {"<xs:simpleType name='s'><xs:restriction base='xs:integer'><xs:maxInclusive value='ten'/>"
                    + "</xs:restriction></xs:simpleType>", "maxInclusive"},
            {"<xs:element name='e'><xs:alternative test='@a =' type='xs:string'/></xs:element>", "Invalid XPath"}};
        for (String[] c : cases) {
            try {
                new SchemaCompiler(config).readInlineSchema(TestDocs.parse(config, XS + c[0] + "</xs:schema>"), null, null);
                fail(c[0]);
            } catch (SchemaException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
        // Reading the same file while expecting urn:other fails, and the message names urn:other.
        try {
            new SchemaCompiler(config).readSchema(config.makePipelineConfiguration(), null, location, "urn:other");
            fail();
        } catch (SchemaException e) {
            assertTrue(e.getMessage().contains("urn:other"));
        }
    }

    @Test
    public void sealedNamespacesAndContentOutsideTheSubsetAreRefused() throws Exception {
        // With language version 10 the compiler refuses xs:assert, xs:alternative, an extension
        // that adds a sequence to a base whose content is a choice (message "nests"), and a
        // sequence with maxOccurs 2.
        SchemaCompiler xsd10 = new SchemaCompiler(config);
        xsd10.setLanguageVersion(10);
        String[][] cases = {{"<xs:complexType name='c'><xs:assert test='true()'/></xs:complexType>", "xs:assert"},
            {"<xs:element name='e'><xs:alternative type='xs:string'/></xs:element>", "xs:alternative"},
            {"<xs:complexType name='c'><xs:choice><xs:element name='card'/><xs:element name='cash'/></xs:choice>"
                + "</xs:complexType><xs:complexType name='d'><xs:complexContent><xs:extension base='t:c'><xs:sequence>"
                + "<xs:element name='note'/></xs:sequence></xs:extension></xs:complexContent></xs:complexType>", "nests"},
            {"<xs:complexType name='c'><xs:sequence maxOccurs='2'><xs:element name='x'/></xs:sequence></xs:complexType>",
                "maxOccurs"}};
        for (String[] c : cases) {
            assertTrue(c[1], assertThrows(SchemaException.class, () -> xsd10.readInlineSchema(
                TestDocs.parse(config, XS + c[0] + "</xs:schema>"), null, null)).getMessage().contains(c[1]));
        }
        // Once urn:t is sealed, reading its document again fails, and the namespace stays sealed.
        config.sealNamespace("urn:t");
        assertThrows(SchemaException.class, () -> new SchemaCompiler(config).readSchema(null, null, location, null));
        assertTrue(config.isSealedNamespace("urn:t"));
    }

    @Test
    public void derivationIsCheckedAlongTheChain() throws Exception {
        // The third argument holds the blocked derivation methods. order from base passes with
        // none blocked. size from decimal passes with extension blocked because it is reached by
        // restriction. size passes as a member of the union sizeOrCode.
        SchemaType base = config.getSchemaType(fp("base"));
        SchemaType order = config.getSchemaType(fp("order"));
        config.checkTypeDerivationIsOK(order, base, 0);
        config.checkTypeDerivationIsOK(type("size"), BuiltInAtomicType.DECIMAL, SchemaType.DERIVATION_EXTENSION);
        config.checkTypeDerivationIsOK(type("size"), type("sizeOrCode"), 0);
        // These fail with the matching blocks. order from base fails with extension blocked, base
        // from order fails as the reverse direction, size from string fails because string is not
        // an ancestor, and size from decimal fails with restriction blocked. Each message names
        // the base type.
        SchemaType[][] refused = {{order, base}, {base, order}, {type("size"), BuiltInAtomicType.STRING},
            {type("size"), BuiltInAtomicType.DECIMAL}};
        int[] blocks = {SchemaType.DERIVATION_EXTENSION, 0, 0, SchemaType.DERIVATION_RESTRICTION};
        for (int i = 0; i < refused.length; i++) {
            try {
                config.checkTypeDerivationIsOK(refused[i][0], refused[i][1], blocks[i]);
                fail();
            } catch (SchemaException e) {
                assertTrue(e.getMessage().contains(refused[i][1].getDisplayName()));
            }
        }
    }

    @Test
    public void simpleTypesValidateTheirValues() throws Exception {
        // Each row is a type, one valid value, then invalid ones, and validateContent returns null
        // for valid input and a failure object otherwise. " 10 " passes after whitespace collapse,
        // while 11 and 0 fall outside 1 to 10. "1b-34" fails \i because a digit cannot start a
        // name. For the union, "x-10" matches code but "11" matches neither member. For ratio, 20
        // is within 1E2 but INF is not. stamp needs a time part, so a date alone fails.
        String[][] values = {{"size", " 10 ", "11", "0", "x"}, {"color", "red", "green"},
            {"codes", " a1-12  b-34 ", "a1-12 1b-34"}, {"sizeOrCode", "x-10", "11"}, {"ratio", "20", "INF"},
            {"stamp", "2026-12-16T18:53:38Z", "2026-12-16"}};
        for (String[] v : values) {
            assertNull(type(v[0]).validateContent(v[1], null, null));
            for (int i = 2; i < v.length; i++) {
                assertNotNull(v[i], type(v[0]).validateContent(v[i], null, null));
            }
        }
        // The list's typed value is produced token by token, so "a-12" comes out before the "!"
        // token is checked.
        SequenceIterator tokens = type("codes").getTypedValue("a-12 !", null, null);
        assertEquals("a-12", tokens.next().getStringValue());
        try {
            tokens.next();
            fail();
        } catch (ValidationException e) {
            // reported when the token is reached
        }
        // "7" matches size and gives an IntegerValue. "x-10" gives a value whose item type is
        // built-in TOKEN rather than the user type code.
        assertTrue(type("sizeOrCode").getTypedValue("7", null, null).next() instanceof IntegerValue);
        AtomicValue code = (AtomicValue) type("sizeOrCode").getTypedValue("x-10", null, null).next();
        assertEquals(BuiltInAtomicType.TOKEN, code.getItemType());
    }

    @Test
    public void exportedComponentsLoadAsTheSameDeclarations() throws Exception {
        // Only targetNamespace is changed, so t still means urn:t, and element b in urn:b uses
        // order from the first schema.
        new SchemaCompiler(config).readInlineSchema(TestDocs.parse(config, XS.replace("targetNamespace='urn:t'",
            "targetNamespace='urn:b'") + "<xs:element name='b' type='t:order'/></xs:schema>"), null, null);
        // Components are exported into a Builder tree. They are then loaded from that tree's DOM
        // node into a fresh configuration and registered there.
        Builder builder = new Builder(config.makePipelineConfiguration());
        config.exportComponents(builder);
        EnterpriseConfiguration fresh = new EnterpriseConfiguration();
        fresh.setConfigurationProperty("http://saxon.sf.net/feature/xsd-version", "1.1");
        new SchemaCompiler(fresh).register(new SchemaModelLoader(fresh).load(
                new DOMSource(((NodeImpl) builder.getCurrentRoot()).getUnderlyingNode())));
        // The reloaded super schema must hold as many types, elements, attributes and notations as
        // the original.
        PreparedSchema cached = config.getSuperSchema();
        PreparedSchema loaded = fresh.getSuperSchema();
        assertEquals(cached.types.size(), loaded.types.size());
        assertEquals(cached.elements.size(), loaded.elements.size());
        assertEquals(cached.attributes.size(), loaded.attributes.size());
        assertEquals(cached.notations.size(), loaded.notations.size());
        // In the reload, b's type is the same object as order and keeps its two particles and one
        // assertion.
        UserComplexType type = (UserComplexType) ((ElementDecl) fresh.getElementDeclaration(
                new StructuredQName("", "urn:b", "b"))).getType();
        assertSame(fresh.getSchemaType(fresh.getNamePool().getFingerprint("urn:t", "order")), type);
        assertEquals(2, type.getParticles().size());
        assertEquals(1, type.getAssertions().size());
    }

    @Test
    public void xsiAndXmlAttributesAreDeclared() throws Exception {
        String xsi = "http://www.w3.org/2001/XMLSchema-instance";
        // The xsi schema declares nil as boolean, type as QName, schemaLocation as a list of
        // anyURI, and noNamespaceSchemaLocation as anyURI.
        PreparedSchema schema = XSINamespaceSchema.buildSchema(config);
        assertSame(BuiltInAtomicType.BOOLEAN, attribute(schema, xsi, "nil"));
        assertSame(BuiltInAtomicType.QNAME, attribute(schema, xsi, "type"));
        assertSame(BuiltInAtomicType.ANY_URI, ((UserListType) attribute(schema, xsi, "schemaLocation")).getItemType());
        assertSame(BuiltInAtomicType.ANY_URI, attribute(schema, xsi, "noNamespaceSchemaLocation"));
        schema = XMLNamespaceSchema.buildSchema(config);
        // xml:lang accepts the empty string and refuses "english!".
        SimpleType lang = attribute(schema, "http://www.w3.org/XML/1998/namespace", "lang");
        assertNull(lang.validateContent("", null, null));
        assertNotNull(lang.validateContent("english!", null, null));
        // The attribute declared under fingerprint 388 in this schema has an ID type.
        assertTrue(schema.getAttributeDecl(388).getSimpleType().isIdType());
        // Building the fn schema puts its namespace at status 3.
        FnNamespaceSchema.buildSchema(config);
        assertEquals(3, config.getNamespaceStatus("http://www.w3.org/2005/xpath-functions"));
    }

    /**
     * Looks the attribute up in the given PreparedSchema rather than in the configuration.
     */
    private SimpleType attribute(PreparedSchema schema, String uri, String local) {
        return schema.getAttributeDecl(config.getNamePool().getFingerprint(uri, local)).getSimpleType();
    }
}
