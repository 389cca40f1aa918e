/*
 * Schema documents reach compile either from a location, resolved by the configured schema
 * resolver or, when that returns null, by StandardSchemaResolver, or from an in-memory tree;
 * validate compiles each one and registers the result. compile walks the top-level children twice:
 * the first pass creates an empty component for every name, so that the second pass can resolve
 * references in any order while it fills them. Afterwards, extensions of user complex types take
 * their base's content, and every keyref is checked against the document's keys. The per-document
 * fields are reset at the start of each compile, while anonymousCount and the compiled components
 * carry over between documents.
 */
package com.welromex.schema;

import com.welromex.config.EnterpriseConfiguration;
import com.welromex.config.StandardSchemaResolver;
import com.welromex.schema.sdoc.SchemaDocument;
import com.welromex.schema.sdoc.SchemaReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.om.InscopeNamespaceResolver;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.linked.NodeImpl;
import net.sf.saxon.type.AnyType;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.BuiltInType;
import net.sf.saxon.type.SchemaException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Compiles schema documents into schema components, and adds what it reads to the configuration's
 * schema cache. It reads a subset of XML Schema: elements, attributes, notations; complex types with one
 * sequence, choice or all of elements, simple or complex content extension, assertions; type
 * alternatives; identity constraints; simple types by restriction (enumeration, pattern, minInclusive,
 * maxInclusive), list or union. Sealed namespaces, XSD 1.1 components under 1.0, occurrences of a
 * compositor other than one, and extensions that would nest a choice or all, are refused.
 */
public class SchemaCompiler {

    /** The namespace of the generated names of anonymous types */
    public static final String ANONYMOUS = "http://ns.welromex.com/anonymous-type";
    /**
     * A compositor's index plus one is the code passed to setCompositor: sequence 1, choice 2, all
     * 3.
     */
    private static final List<String> COMPOSITORS = Arrays.asList("sequence", "choice", "all");
    /**
     * These are the only facets a restriction may carry; any other child of xs:restriction, such
     * as length, is refused.
     */
    private static final List<String> FACETS = Arrays.asList("enumeration", "pattern", "minInclusive", "maxInclusive");

    private final EnterpriseConfiguration config;
    private final NamePool pool;
    /**
     * Counts across all documents this compiler reads, so generated names keep increasing and are
     * not reused.
     */
    private int anonymousCount = 0;
    /**
     * Either 10 or 11; it gates xs:assert and xs:alternative, which are refused as unsupported
     * under 10.
     */
    private int version;

    // the state of the schema document being compiled
    private SingleNamespaceSchema schema;
    private String targetNamespace;
    private boolean qualified;
    /**
     * Complex types whose base is a user complex type, kept in insertion order and consumed by
     * inherit after both passes.
     */
    private final Set<UserComplexType> pendingExtensions = new LinkedHashSet<UserComplexType>();
    /**
     * Fingerprints of the key and unique constraints of the current document only, so a keyref
     * naming a key of another document fails.
     */
    private final Set<Integer> keys = new HashSet<Integer>();
    /**
     * Fingerprints named by keyref refer attributes, checked against keys once the document is
     * filled.
     */
    private final List<Integer> refers = new ArrayList<Integer>();
    /**
     * Top-level named types created in the first pass but not yet filled; removing an entry marks
     * it filled, which stops a restriction base that was filled early from being filled again in
     * the second pass.
     */
    private final Map<Integer, Element> unfilled = new HashMap<Integer, Element>();
    /** the components of the documents this compiler compiled before */
    private final PreparedSchema compiled = new PreparedSchema();

    public SchemaCompiler(Configuration config) {
        // The cast requires an EnterpriseConfiguration; any other configuration fails here with
        // ClassCastException.
        this.config = (EnterpriseConfiguration) config;
        this.pool = config.getNamePool();
        // Only the exact value 1.1 selects version 11; an absent or different value gives 10.
        version = "1.1".equals(config.getConfigurationProperty("http://saxon.sf.net/feature/xsd-version")) ? 11 : 10;
    }

    /** Set the XML Schema version, 10 or 11: xs:assert and xs:alternative are read under 11 only */

    public void setLanguageVersion(int version) {
        this.version = version;
    }

    /**
     * Read a schema document into the schema cache
     * @param expectedTargetNamespace the target namespace it must have, or null
     * @return its target namespace
     */

    public String readSchema(PipelineConfiguration pipe, String baseURI, String schemaLocation,
                             String expectedTargetNamespace) throws SchemaException {
        Source[] sources;
        String[] locations = {schemaLocation};
        try {
            // The registered resolver can decline by returning null, and then the standard
            // resolver is used with the same base URI and locations.
            sources = config.getSchemaURIResolver().resolve(expectedTargetNamespace, baseURI, locations);
            if (sources == null) {
                sources = new StandardSchemaResolver(config).resolve(expectedTargetNamespace, baseURI, locations);
            }
        } catch (XPathException e) {
            throw new SchemaException(e);
        }
        String namespace = null;
        for (Source source : sources) {
            // Each source is compiled and registered before the next is read, so a later source
            // can refer to components of an earlier one.
            String ns = validate(SchemaReader.read(source, this, pipe, expectedTargetNamespace));
            namespace = namespace == null ? ns : namespace;
        }
        // The namespace of the first source is returned; with no sources the result is null.
        return namespace;
    }

    /** Read schema documents from several locations, as readSchema does each */

    public void readMultipleSchemas(PipelineConfiguration pipe, String baseURI, Collection schemaLocations,
                                    String expectedTargetNamespace) throws SchemaException {
        // The raw collection must hold strings; each location is read and registered in turn, and
        // a failure stops the rest while those already registered stay in the cache.
        for (Object location : schemaLocations) {
            readSchema(pipe, baseURI, (String) location, expectedTargetNamespace);
        }
    }

    /** Read a schema held in a tree (its xs:schema element, or its document) into the schema cache */

    public String readInlineSchema(NodeInfo root, String expectedTargetNamespace, ErrorListener errorListener)
            throws SchemaException {
        // The root must be a NodeImpl wrapping a DOM node; no pipeline configuration is passed to
        // the reader.
        Node node = ((NodeImpl) root).getUnderlyingNode();
        return validate(SchemaReader.read(new DOMSource(node), this, null, expectedTargetNamespace));
    }

    /** Compile a schema document into the schema cache; return its target namespace */

    public String validate(SchemaDocument doc) throws SchemaException {
        // If compile throws, register is not reached, so nothing of a failing document enters the
        // cache.
        SingleNamespaceSchema result = compile(doc);
        register(result);
        return result.getTargetNamespace();
    }

    /** Add components to the configuration's schema cache, their namespaces marked loaded */

    public void register(PreparedSchema components) {
        // Registrations that synchronize on the configuration run one at a time, so copying into
        // the super schema and setting namespace statuses do not interleave between compilers.
        synchronized (config) {
            // copyTo uses putAll, so a component of the same name already in the cache is
            // replaced.
            components.copyTo(config.getSuperSchema(), this);
            for (String ns : components.getTargetNamespaces()) {
                config.setNamespaceStatus(ns, 3);
            }
        }
    }

    /**
     * Compile a schema document, not adding it to the schema cache. Names are resolved once the whole
     * document is read: to its own components, else to those of the documents compiled before, else to
     * those in the cache.
     * @throws SchemaException if the document is not a valid schema of the subset read here
     */

    public SingleNamespaceSchema compile(SchemaDocument doc) throws SchemaException {
        Element root = doc.getRoot();
        // DOM returns an empty string for an absent attribute, so a schema with no targetNamespace
        // gets the empty namespace.
        targetNamespace = root.getAttribute("targetNamespace");
        // Any value other than qualified, including an absent attribute, leaves local elements
        // unqualified.
        qualified = "qualified".equals(root.getAttribute("elementFormDefault"));
        // A sealed namespace is refused before any component is created.
        if (config.isSealedNamespace(targetNamespace)) {
            throw new SchemaException("No components may be added to the sealed namespace " + targetNamespace);
        }
        schema = new SingleNamespaceSchema(config, targetNamespace);
        schema.documents.add(root);
        // Only the per-document state is cleared here; anonymousCount and compiled keep what
        // earlier documents added.
        pendingExtensions.clear();
        keys.clear();
        unfilled.clear();
        refers.clear();
        // First pass: every top-level child gets an empty component under its name, so that the
        // second pass can resolve references whatever the order of declaration. Any other
        // top-level element, such as xs:import, is refused by newType.
        for (Element c : children(root)) {
            UserDefinedType type = c.getLocalName().matches("element|attribute|notation") ? null : newType(c);
            // Every top-level child, notations included, must have a name attribute, and that name
            // is always put in the target namespace.
            int fp = fingerprint(targetNamespace, need(c, "name"));
            if (c.getLocalName().equals("element")) {
                schema.elements.put(fp, new ElementDecl(fp, targetNamespace));
            } else if (c.getLocalName().equals("attribute")) {
                schema.attributes.put(fp, new AttributeDecl(fp, null));
            } else if (c.getLocalName().equals("notation")) {
                schema.notations.put(fp, c);
            } else {
                type.setName(fp, c.getAttribute("name"));
                schema.types.put(fp, type);
                unfilled.put(fp, c);
            }
        }
        // Second pass: all named components now exist, and each is filled from its defining
        // element.
        for (Element c : children(root)) {
            // need is not repeated here because the first pass has already checked the name.
            int fp = fingerprint(targetNamespace, c.getAttribute("name"));
            if (c.getLocalName().equals("element")) {
                fillElement(schema.elements.get(fp), c);
            } else if (c.getLocalName().equals("attribute")) {
                schema.attributes.get(fp).setSimpleType(simpleType(c, "type"));
            } else if (unfilled.remove(fp) != null) {
                fill((UserDefinedType) schema.types.get(fp), c);
            }
        }
        // inherit removes the type it is given, so each iteration shrinks the set and the loop
        // ends.
        while (!pendingExtensions.isEmpty()) {
            inherit(pendingExtensions.iterator().next());
        }
        // Each refer must name a key or unique of this same document, as collected by constraint.
        for (int refer : refers) {
            if (!keys.contains(refer)) {
                throw new SchemaException("xs:keyref refers to " + pool.getClarkName(refer) + ", which is not a key");
            }
        }
        // Reached only when nothing above threw, so later documents of this compiler resolve names
        // against complete components.
        schema.copyTo(compiled, this);
        return schema;
    }

    /** @return the child elements, but xs:annotation; others than of XML Schema are refused */
    private static List<Element> children(Element parent) throws SchemaException {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Any element outside the XML Schema namespace is refused; text, comments and
            // xs:annotation are skipped.
            if (n instanceof Element && !NamePool.XS.equals(n.getNamespaceURI())) {
                throw unsupported((Element) n);
            } else if (n instanceof Element && !"annotation".equals(n.getLocalName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element single(Element parent) throws SchemaException {
        List<Element> list = children(parent);
        // Zero children and several children are refused alike.
        if (list.size() != 1) {
            throw new SchemaException(parent.getTagName() + " must have exactly one child element");
        }
        return list.get(0);
    }

    private static SchemaException unsupported(Element e) {
        return new SchemaException("Element " + e.getTagName() + " is not allowed or not supported within "
                + ((Element) e.getParentNode()).getTagName());
    }

    private static String need(Element e, String name) throws SchemaException {
        if (!e.hasAttribute(name)) {
            throw new SchemaException(e.getTagName() + " has no " + name + " attribute");
        }
        // The value is trimmed; a present but empty attribute passes and yields an empty string.
        return e.getAttribute(name).trim();
    }

    private static boolean flag(Element e, String name) {
        // An absent attribute reads as an empty string, which is false; only true or 1, after
        // trimming, is true.
        return e.getAttribute(name).trim().matches("true|1");
    }

    private int fingerprint(String uri, String local) {
        // Allocating with an empty prefix and masking keeps only the fingerprint, so the same URI
        // and local name always give the same number.
        return pool.allocate("", uri, local) & NamePool.FP_MASK;
    }

    private int resolveQName(Element e, String lexical) throws SchemaException {
        int colon = lexical.indexOf(':');
        String prefix = colon < 0 ? null : lexical.substring(0, colon);
        // Example: xs:string with xs bound to the XML Schema namespace yields that URI; an
        // unprefixed name uses the default namespace in scope, or no namespace when none is
        // declared.
        String uri = "xml".equals(prefix) ? NamePool.XML : e.lookupNamespaceURI(prefix);
        if (uri == null && prefix != null) {
            throw new SchemaException("The prefix of " + lexical + " is not declared");
        }
        // With no colon, colon is -1, so substring(0) keeps the whole lexical name as the local
        // part.
        return fingerprint(uri == null ? "" : uri, lexical.substring(colon + 1));
    }

    /** @return the component of this document, or else of those compiled before or of the cache, that has the name */
    private <T> T find(Map<Integer, T> own, Map<Integer, T> earlier, Map<Integer, T> cached, Element e, String lexical,
                       String kind) throws SchemaException {
        int fp = resolveQName(e, lexical);
        // This document's components take precedence over those compiled earlier by this compiler,
        // which take precedence over the cache.
        T t = own.containsKey(fp) ? own.get(fp) : earlier.containsKey(fp) ? earlier.get(fp) : cached.get(fp);
        if (t == null) {
            throw new SchemaException("Unknown " + kind + " " + lexical + " referenced in " + e.getTagName());
        }
        return t;
    }

    private SchemaType type(Element e, String lexical) throws SchemaException {
        // Built-in types are tried first, so a built-in name never resolves to a user type.
        SchemaType t = BuiltInType.getSchemaType(resolveQName(e, lexical));
        return t != null ? t : find(schema.types, compiled.types, config.getSuperSchema().types, e, lexical, "type");
    }

    private static SimpleType simple(SchemaType t, Element e) throws SchemaException {
        if (!t.isSimpleType()) {
            throw new SchemaException(e.getTagName() + " needs a simple type, not " + t.getDisplayName());
        }
        return (SimpleType) t;
    }

    /** @return the simple type named by the attribute, else defined by the only child, else anySimpleType */
    private SimpleType simpleType(Element e, String attribute) throws SchemaException {
        List<Element> kids = children(e);
        // A type attribute wins over any child; without one only the first child is used, and with
        // neither the type is anySimpleType.
        return simple(e.hasAttribute(attribute) ? type(e, need(e, attribute))
                : kids.isEmpty() ? BuiltInAtomicType.ANY_SIMPLE : anonymous(kids.get(0)), e);
    }

    private static UserDefinedType newType(Element e) throws SchemaException {
        if (e.getLocalName().equals("complexType")) {
            return new UserComplexType();
        } else if (!e.getLocalName().equals("simpleType")) {
            throw unsupported(e);
        }
        // The single child decides the class: list, union, and anything else gives UserSimpleType,
        // whose fill then accepts only restriction.
        String variety = single(e).getLocalName();
        return variety.equals("list") ? new UserListType() : variety.equals("union") ? new UserUnionType()
                : new UserSimpleType();
    }

    private UserDefinedType anonymous(Element e) throws SchemaException {
        UserDefinedType type = newType(e);
        String name;
        do {
            // Names run anonymous1, anonymous2 and so on in the anonymous namespace, skipping any
            // already in the name pool, for example one allocated by another compiler.
            name = "anonymous" + (++anonymousCount);
        } while (pool.getFingerprint(ANONYMOUS, name) != -1);
        int fp = fingerprint(ANONYMOUS, name);
        type.setName(fp, name);
        // Added to the document's types so that it is copied and registered with them; it is
        // filled at once because it never enters unfilled.
        schema.types.put(fp, type);
        fill(type, e);
        return type;
    }

    private void fill(UserDefinedType type, Element e) throws SchemaException {
        if (type instanceof UserComplexType) {
            ((UserComplexType) type).setAbstract(flag(e, "abstract"));
            ((UserComplexType) type).setMixed(flag(e, "mixed"));
            // A complex type starts as a restriction of anyType; a simpleContent or complexContent
            // extension read in fillContent replaces this base.
            type.setBaseType(AnyType.getInstance(), SchemaType.DERIVATION_RESTRICTION);
            fillContent((UserComplexType) type, e);
            return;
        }
        Element v = single(e);
        if (v.getLocalName().equals("list")) {
            type.setBaseType(BuiltInAtomicType.ANY_SIMPLE, SchemaType.DERIVATION_LIST);
            ((UserListType) type).setItemType(simpleType(v, "itemType"));
        } else if (v.getLocalName().equals("union")) {
            type.setBaseType(BuiltInAtomicType.ANY_SIMPLE, SchemaType.DERIVATION_UNION);
            // For memberTypes="xs:int xs:date" the split gives two names; an absent attribute
            // gives one empty string, which the check skips. Named members come before anonymous
            // ones.
            for (String name : v.getAttribute("memberTypes").trim().split("\\s+")) {
                if (!name.isEmpty()) {
                    ((UserUnionType) type).getMemberTypes().add(simple(type(v, name), v));
                }
            }
            for (Element member : children(v)) {
                ((UserUnionType) type).getMemberTypes().add((SimpleType) anonymous(member));
            }
        } else if (v.getLocalName().equals("restriction")) {
            SimpleType base = simple(type(v, need(v, "base")), v);
            // A base declared later in the same document is filled now and removed from unfilled,
            // so its base and facets are set before this type derives from it and the second pass
            // does not fill it again.
            Element pending = unfilled.remove(base.getFingerprint());
            if (pending != null) {
                fill((UserDefinedType) base, pending); // declared later
            }
            type.setBaseType(base, SchemaType.DERIVATION_RESTRICTION);
            for (Element f : children(v)) {
                if (!FACETS.contains(f.getLocalName())) {
                    throw unsupported(f);
                }
                ((UserSimpleType) type).addFacet(f.getLocalName(), need(f, "value"));
            }
        } else {
            throw unsupported(v);
        }
    }

    private void fillContent(UserComplexType type, Element e) throws SchemaException {
        for (Element c : children(e)) {
            String kind = c.getLocalName();
            if (COMPOSITORS.contains(kind)) {
                // Absent values count as 1; maxOccurs="unbounded" becomes UNBOUNDED and is refused
                // here as well.
                if (occurrences(c, "minOccurs") != 1 || occurrences(c, "maxOccurs") != 1) {
                    throw new SchemaException(c.getTagName() + " with minOccurs or maxOccurs other than 1 is not supported");
                }
                type.setCompositor(COMPOSITORS.indexOf(kind) + 1);
                for (Element p : children(c)) {
                    if (!p.getLocalName().equals("element")) {
                        throw unsupported(p);
                    }
                    type.getParticles().add(particle(p));
                }
            } else if (kind.equals("attribute")) {
                // A ref finds a global declaration; a local attribute is created in no namespace,
                // whatever the target namespace.
                AttributeDecl decl = c.hasAttribute("ref")
                        ? find(schema.attributes, compiled.attributes, config.getSuperSchema().attributes, c, need(c, "ref"), "attribute")
                        : new AttributeDecl(fingerprint("", need(c, "name")), simpleType(c, "type"));
                // Only the exact value required makes the use required; optional, prohibited or
                // absent do not.
                type.getAttributeUses().add(new AttributeUse(decl, c.getAttribute("use").equals("required")));
            } else if (kind.equals("assert") && version == 11) {
                type.addAssertion(new Assertion(need(c, "test"), null, resolver(c)));
            } else if (kind.equals("simpleContent") || kind.equals("complexContent")) {
                Element ext = single(c);
                if (!ext.getLocalName().equals("extension")) {
                    throw unsupported(ext);
                }
                SchemaType base = type(ext, need(ext, "base"));
                type.setBaseType(base, SchemaType.DERIVATION_EXTENSION);
                // A simple base gives simple content at once; a user complex base is queued for
                // inherit after both passes; a built-in complex base such as anyType is neither.
                if (base.isSimpleType()) {
                    type.setSimpleContentType((SimpleType) base);
                } else if (base instanceof UserComplexType) {
                    pendingExtensions.add(type);
                }
                // The extension's own particles and attributes are read into the same type now;
                // inherit later puts the base's in front of them.
                fillContent(type, ext);
            } else {
                throw unsupported(c);
            }
        }
    }

    /**
     * Give a type derived by extension the base's particles (then its own, as a sequence), attributes, assertions
     * @throws SchemaException if a choice or all of several elements would be nested in that sequence
     */

    private void inherit(UserComplexType type) throws SchemaException {
        // remove returns false for a type already handled or whose base needs no inheriting, which
        // ends the recursion; in a cycle of extensions each type is processed once.
        if (!pendingExtensions.remove(type)) {
            return;
        }
        UserComplexType base = (UserComplexType) type.getBaseType();
        // The base is completed first, so for C extends B extends A, C receives B's content
        // already including A's.
        inherit(base);
        if (!base.getParticles().isEmpty()) {
            // Example: a base choice of a and b extended by a sequence of c is refused, while a
            // base sequence of a and b with a derived choice of c alone becomes the sequence a, b,
            // c.
            if (!type.getParticles().isEmpty() && (nests(base) || nests(type))) {
                throw new SchemaException("Extension of " + base.getDisplayName() + " nests a choice or all: not supported");
            }
            // With no particles of its own, the derived type keeps the base's compositor, such as
            // a choice.
            type.setCompositor(type.getParticles().isEmpty() ? base.getCompositor() : UserComplexType.SEQUENCE);
            type.getParticles().addAll(0, base.getParticles());
        }
        // Base attributes go before the type's own; the base's assertions are appended after the
        // type's own.
        type.getAttributeUses().addAll(0, base.getAttributeUses());
        type.getAssertions().addAll(base.getAssertions());
        if (base.isSimpleContent()) {
            type.setSimpleContentType(base.getSimpleContentType());
        }
    }

    private static boolean nests(UserComplexType type) {
        // A choice or all with one particle is not counted as nesting, since it reads the same as
        // a sequence.
        return type.getCompositor() != UserComplexType.SEQUENCE && type.getParticles().size() > 1;
    }

    private ElementParticle particle(Element e) throws SchemaException {
        ElementDecl decl;
        if (e.hasAttribute("ref")) {
            decl = find(schema.elements, compiled.elements, config.getSuperSchema().elements, e, need(e, "ref"), "element");
        } else {
            String form = e.getAttribute("form");
            // A form attribute overrides elementFormDefault: with qualified as the default,
            // form="unqualified" puts the element in no namespace.
            String ns = (form.isEmpty() ? qualified : form.equals("qualified")) ? targetNamespace : "";
            decl = new ElementDecl(fingerprint(ns, need(e, "name")), ns);
            fillElement(decl, e);
        }
        return new ElementParticle(decl, occurrences(e, "minOccurs"), occurrences(e, "maxOccurs"));
    }

    /** @return the value, 1 if absent; a maxOccurs above the configuration's maximum is unbounded */
    private int occurrences(Element e, String name) throws SchemaException {
        // An absent attribute counts as 1; minOccurs="unbounded" fails to parse and is reported as
        // invalid.
        String v = e.hasAttribute(name) ? need(e, name) : "1";
        try {
            int n = v.equals("unbounded") && name.equals("maxOccurs") ? Integer.MAX_VALUE : Integer.parseInt(v);
            // With occurrence limits whose second value is 200, maxOccurs 200 stays 200, while 300
            // and unbounded, read as Integer.MAX_VALUE, both become UNBOUNDED.
            return name.equals("maxOccurs") && n > config.getOccurrenceLimits()[1] ? ElementParticle.UNBOUNDED : n;
        } catch (NumberFormatException err) {
            throw new SchemaException("Invalid " + name + " value \"" + v + "\"");
        }
    }

    private void fillElement(ElementDecl decl, Element e) throws SchemaException {
        decl.setNillable(flag(e, "nillable"));
        decl.setAbstract(flag(e, "abstract"));
        String block = e.getAttribute("block");
        // #all sets both bits; otherwise each word is matched as a substring, so
        // block="restriction" sets only the restriction bit and an absent attribute gives 0.
        decl.setBlock((block.matches("#all|.*extension.*") ? SchemaType.DERIVATION_EXTENSION : 0)
                | (block.matches("#all|.*restriction.*") ? SchemaType.DERIVATION_RESTRICTION : 0));
        if (e.hasAttribute("type")) {
            // A child simpleType or complexType read below replaces a type set from this
            // attribute.
            decl.setType(type(e, need(e, "type")));
        }
        for (Element c : children(e)) {
            String kind = c.getLocalName();
            if (kind.equals("simpleType") || kind.equals("complexType")) {
                decl.setType(anonymous(c));
            } else if (kind.equals("alternative") && version == 11) {
                // An alternative takes its type attribute, or else its single child, which becomes
                // an anonymous type.
                SchemaType t = c.hasAttribute("type") ? type(c, need(c, "type")) : anonymous(single(c));
                // An alternative with no test is stored with a null test.
                decl.addTypeAlternative(new TypeAlternative(c.hasAttribute("test") ? need(c, "test") : null, t,
                        resolver(c)));
            } else if (kind.equals("key") || kind.equals("unique") || kind.equals("keyref")) {
                decl.addIdentityConstraint(new IdentityConstraintReference(constraint(c)));
            } else {
                throw unsupported(c);
            }
        }
    }

    private IdentityConstraint constraint(Element e) throws SchemaException {
        int fp = fingerprint(targetNamespace, need(e, "name"));
        String selector = null;
        List<String> fields = new ArrayList<String>();
        for (Element c : children(e)) {
            // A second selector falls through to the last branch and is refused.
            if (c.getLocalName().equals("selector") && selector == null) {
                selector = need(c, "xpath");
            } else if (c.getLocalName().equals("field")) {
                fields.add(need(c, "xpath"));
            } else {
                throw unsupported(c);
            }
        }
        if (selector == null || fields.isEmpty()) {
            throw new SchemaException(e.getTagName() + " " + e.getAttribute("name") + " needs a selector and a field");
        }
        if (e.getLocalName().equals("keyref")) {
            // The refer name is resolved in the namespaces in scope on the keyref element.
            int refer = resolveQName(e, need(e, "refer"));
            refers.add(refer);
            return new KeyRef(fp, selector, fields, resolver(e), refer);
        }
        // Both key and unique are recorded, so a keyref may refer to either.
        keys.add(fp);
        return e.getLocalName().equals("key") ? new Key(fp, selector, fields, resolver(e))
                : new Unique(fp, selector, fields, resolver(e));
    }

    private static NamespaceResolver resolver(Element e) {
        // Prefixes are resolved from the namespaces in scope on this schema element, wrapped as a
        // node.
        return new InscopeNamespaceResolver(NodeImpl.wrap(e));
    }
}
