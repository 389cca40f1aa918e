package com.welromex.config;

import com.welromex.expr.IndexedValue;
import com.welromex.expr.ee.OptimizerEE;
import com.welromex.expr.ee.StaticQueryContextEE;
import com.welromex.ptree.PTreeURIResolver;
import com.welromex.schema.AttributeDecl;
import com.welromex.schema.ElementDecl;
import com.welromex.schema.PreparedSchema;
import com.welromex.schema.SchemaCompiler;
import com.welromex.schema.SchemaModelLoader;
import com.welromex.schema.SchemaModelSerializer;
import com.welromex.schema.SingleNamespaceSchema;
import com.welromex.schema.UserComplexType;
import com.welromex.schema.UserDefinedType;
import com.welromex.schema.UserSimpleType;
import com.welromex.schema.sdoc.FnNamespaceSchema;
import com.welromex.schema.sdoc.SchemaDocument;
import com.welromex.schema.sdoc.SchemaReader;
import com.welromex.schema.sdoc.XMLNamespaceSchema;
import com.welromex.schema.sdoc.XSINamespaceSchema;
import com.welromex.stream.Projector;
import com.welromex.stream.watch.ApplyTemplatesWatch;
import com.welromex.stream.watch.WatchManager;
import com.welromex.update.PendingUpdateListImpl;
import com.welromex.update.UpdateParser;
import com.welromex.validate.AssertionTreeBuilder;
import com.welromex.validate.ConstraintChecker;
import com.welromex.validate.ContentValidator;
import com.welromex.validate.DocumentValidator;
import com.welromex.validate.EntityValidator;
import com.welromex.validate.IdValidator;
import com.welromex.validate.IgnorableWhitespaceStripper;
import com.welromex.validate.SkipValidator;
import com.welromex.validate.StartTagBufferEE;
import com.welromex.validate.ValidationStack;
import com.welromex.validate.XSIAttributeHandler;
import com.welromex.xsltextn.SaxonElementFactoryEE;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

import net.sf.saxon.event.CopyInformee;
import net.sf.saxon.event.FilterFactory;
import net.sf.saxon.event.LocationCopier;
import net.sf.saxon.event.PathMaintainer;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.SequenceReceiver;
import net.sf.saxon.event.Sink;
import net.sf.saxon.event.StartTagBuffer;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.PendingUpdateList;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.instruct.DummyNamespaceResolver;
import net.sf.saxon.expr.parser.ExpressionParser;
import net.sf.saxon.expr.parser.Optimizer;
import net.sf.saxon.expr.parser.PathMap;
import net.sf.saxon.lib.ParseOptions;
import net.sf.saxon.lib.SchemaURIResolver;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.om.ValueRepresentation;
import net.sf.saxon.pattern.ItemTypePattern;
import net.sf.saxon.pattern.NodeKindTest;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.trans.LicenseException;
import net.sf.saxon.trans.Mode;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.BuiltInType;
import net.sf.saxon.type.ComplexType;
import net.sf.saxon.type.SchemaDeclaration;
import net.sf.saxon.type.SchemaException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.type.ValidationFailure;
import net.sf.saxon.value.Closure;
import net.sf.saxon.value.DecimalValue;
import net.sf.saxon.value.MemoClosure;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.Value;

/**
* The Configuration for Saxon-EE. In addition to the features of the Professional configuration
* it provides schema processing and validation, XQuery updates, document projection,
* streaming and the EE optimizer.
*/

public final class EnterpriseConfiguration extends ProfessionalConfiguration {

    private transient PreparedSchema superSchema = new PreparedSchema(this);
    private HashMap<String, Integer> namespaceStatus = new HashMap<String, Integer>();
    private SchemaURIResolver standardSchemaResolver = new StandardSchemaResolver(this);

    private int[] occurrenceLimits = {100, 250};
    private boolean multipleSchemaImports = false;
    private boolean assertionsCanSeeComments = false;

    private int licensedFeatures = 0;

    /**
    * Create the EnterpriseConfiguration
    */

    public EnterpriseConfiguration() {
        // The constructor enables multi-threading and bytecode generation by default and installs
        // the EE dynamic loader.
        super();
        setDynamicLoader(new DynamicLoaderEE());
        setMultiThreading(true);
        setGenerateByteCode(true);
    }

    /**
     * Get the edition code - EE, HE, etc
     * @return the two-letter edition code corresponding to this edition 
     */

    @Override
    public String getEditionCode() {
        return "EE";
    }

    /**
     * Set a configuration property. The properties recognised by this implementation
     * are the same as for {@link ProfessionalConfiguration}, together with the properties
     * for assertions seeing comments, occurrence limits and multiple schema imports
     * @param name The property name, as a URI
     * @param value The value of the property
     * @throws IllegalArgumentException if either the name or the value is wrong
     */

    @Override
    public void setConfigurationProperty(String name, Object value) {
        if (name.equals("http://saxon.sf.net/feature/assertionsCanSeeComments")) {
            assertionsCanSeeComments = requireBoolean(name, value);
        } else if (name.equals("http://saxon.sf.net/feature/occurrenceLimits")) {
            if (!(value instanceof String)) {
                throw new IllegalArgumentException("http://saxon.sf.net/feature/occurrenceLimits must be a String");
            }
            String val = (String) value;
            int comma = val.indexOf(',');
            // A comma at position 0, or no comma at all (-1), is rejected. Text that is not a
            // number on either side of the comma causes parseInt to throw a NumberFormatException,
            // so "50,200" is accepted but "50,x" fails.
            if (comma < 1) {
                throw new IllegalArgumentException("Value of http://saxon.sf.net/feature/occurrenceLimitsmust be two integers, comma-separated");
            }
            int min = Integer.parseInt(val.substring(0, comma));
            int max = Integer.parseInt(val.substring(comma+1));
            setOccurrenceLimits(min, max);
        } else if (name.equals("http://saxon.sf.net/feature/multipleSchemaImports")) {
            multipleSchemaImports = requireBoolean(name, value);
        } else {
            super.setConfigurationProperty(name, value);
        }
    }


    /**
     * Get a configuration property.
     * @param name the name of the required property, as a URI
     * @return the value of the required property
     */

    @Override
    public Object getConfigurationProperty(String name) {
        if (name.equals("http://saxon.sf.net/feature/assertionsCanSeeComments")) {
            return assertionsCanSeeComments;
        } else if (name.equals("http://saxon.sf.net/feature/occurrenceLimits")) {
            // This gives "100,250" with the default limits, the same format that the setter
            // parses.
            return "" + occurrenceLimits[0] + ',' + occurrenceLimits[1];
        } else if (name.equals("http://saxon.sf.net/feature/multipleSchemaImports")) {
            return multipleSchemaImports;
        } else {
            return super.getConfigurationProperty(name);
        }
    }

    /**
     * Check that a license has been granted for a requested local licensed feature.
     * @param feature the feature that is a requested (e.g. XSLT)
     * @param name the name of the option to be reported in any exception message (e.g.
     * "XSLT 1.0 processing")
     * @throws LicenseException if no license has been granted
     */

    @Override
    public void checkLicensedFeature(int feature, String name) throws LicenseException {
        // The license is loaded lazily, the first time a feature is checked.
        if (!isLicenseFound()) {
            loadLicense();
        }
        if (!testFeature(feature)) {
            throw new LicenseException(
                    "A valid license was found, but does not support the requested feature (" + name + ")", 4);
        }
    }

    /**
    * Determine which features have been licensed, from the values in the license file.
    */

    @Override
    protected void setLicensedFeatures() {
        // Bit 8 is always granted. SAV adds bit 1 (schema processing), SAT adds bit 2 and SAQ adds
        // bit 4 (document projection). Only the exact value "yes" turns a bit on.
        licensedFeatures = 8;
        if ("yes".equals(getFeature("SAV"))) {
            licensedFeatures |= 1;
        }
        if ("yes".equals(getFeature("SAQ"))) {
            licensedFeatures |= 4;
        }
        if ("yes".equals(getFeature("SAT"))) {
            licensedFeatures |= 2;
        }
    }

    /**
     * Determine whether a requested local feature is licensed
     * @param feature the feature that is requested, as a bit flag
     * @return true if the feature is available
     */

    @Override
    protected boolean testFeature(int feature) {
        return (licensedFeatures & feature) != 0;
    }

    /**
     * Throw an exception indicating that this feature requires Saxon-EE.
     */

    @Override
    protected void needEnterpriseEdition() {
        throw new UnsupportedOperationException(
                "This operation requires a valid Saxon-EE license file");
    }


    /**
    * Set the URI resolver to one that handles parameterized URIs
    */

    @Override
    public void setParameterizedURIResolver() {
        PTreeURIResolver resolver = new PTreeURIResolver();
        setURIResolver(resolver);
    }


    /**
    * Set a SchemaURIResolver to be used for resolving URIs used in "xsi:schemaLocation"
    * and "xsi:noNamespaceSchemaLocation" declarations in an instance document
    * @param resolver The URIResolver to be used.
    */

    @Override
    public void setSchemaURIResolver(SchemaURIResolver resolver) {
        super.setSchemaURIResolver(resolver);
        // The resolver must not be null, because it is given this configuration after it has been
        // registered.
        resolver.setConfiguration(this);
    }

    /**
     * Create a schema compiler
     * @return the schema compiler
     */

    public SchemaCompiler newSchemaCompiler() {
        checkLicensedFeature(1, "schema processing");
        SchemaCompiler compiler = new SchemaCompiler(this);
        // Each compiler is created after a license check and takes the configuration's current XSD
        // version.
        compiler.setLanguageVersion(xsdVersion);
        return compiler;
    }

    /**
    * Set the occurrence limit by which a minOccurs or maxOccurs value is treated
    * as effectively infinity. Values up to the specified limit are expanded in full;
    * no more than 'minimumLimit' expansions are created even when minOccurs>2. maxOccurs
    * values above 'maximumLimit' are treated as infinite.
    * @param minimum Minimum limit default 100.
    * @param maximum Maximum limit default 250.
    */

    public void setOccurrenceLimits(int minimum, int maximum) {
        // The limits must satisfy 1 <= minimum < maximum, so 100,250 is accepted and 5,5 is
        // rejected. The array is replaced, never changed in place.
        if (minimum<1 || minimum>=maximum) {
            throw new IllegalArgumentException("Invalid occurrence limits: min<1 or max<min");
        }
        occurrenceLimits = new int[] { minimum, maximum };
    }

    /**
    * Get the occurrence limits by which a minOccurs or maxOccurs value is treated
    * as effectively infinity. Values up to the specified limit are expanded in full;
    * no more than 'minimumLimit' expansions are created even when minOccurs>2. maxOccurs
    * values above 'maximumLimit' are treated as infinite.
    * @return an array of two integers held internally in a Configuration. These are set
    * to the values 100 and 250 by default.
    * @see #setOccurrenceLimits(int, int)
    */

    public int[] getOccurrenceLimits() {
        // This returns the internal array itself, so a caller who writes to it changes the
        // configuration's limits directly.
        return occurrenceLimits;
    }

    /**
     * Get a SchemaURIResolver for this configuration.
     * @return the registered SchemaURIResolver, or the standard schema resolver if none
     * has been registered for this configuration.
     */

    @Override
    public SchemaURIResolver getSchemaURIResolver() {
        SchemaURIResolver r = super.getSchemaURIResolver();
        if (r == null) {
            // When no resolver has been registered, the fallback is the standard resolver, so this
            // method never returns null.
            r = standardSchemaResolver;
        }
        return r;
    }


    // ==================
    // Static schema-processing methods
    // ==================

    /**
     * Load a source schema from a specified URL.
     * @return the "targetNamespace" of the loaded schema
     */

    @Override
    public String readSchema(PipelineConfiguration pipe,
            String baseURI,
            String schemaLocation,
            String expectedTargetNamespace) throws SchemaException {
        return newSchemaCompiler().readSchema(pipe, baseURI, schemaLocation, expectedTargetNamespace);
    }

    /**
     * Load multiple source schemas from specified URLs
     */

    @Override
    public void readMultipleSchemas(PipelineConfiguration pipe,
            String baseURI,                              
            Collection schemaLocations,
            String expectedTargetNamespace) throws SchemaException {
        newSchemaCompiler().readMultipleSchemas(pipe, baseURI, schemaLocations, expectedTargetNamespace);
    }

    /**
     * Read an inline schema into the schema cache
     * @param root the "xs:schema" element node in the instance document
     * @param expectedTargetNamespace the target namespace defined on the xsi:schemaLocation
     * or xsi:noNamespaceSchemaLocation attribute
     * @return the target namespace of the compiled schema, if any
     */

    @Override
    public String readInlineSchema(NodeInfo root, String expectedTargetNamespace, ErrorListener errorListener) throws SchemaException {
        return newSchemaCompiler().readInlineSchema(root, expectedTargetNamespace, errorListener);
    }


    /**
    * Load a source schema document supplied in the form of a Source object. The schema document is
    * added to the schema cache, and will be used to validate source documents whose
    * elements and attributes are defined in the namespace of this schema, and which have
    * a "schemaLocation" attribute pointing to it.
    * @param schemaSource The Source object containing the schema document (in the form of an XML document)
    * @param errorListener an ErrorListener to receive details of any problems found with the schema
    */

    @Override
    public void addSchemaSource(Source schemaSource, ErrorListener errorListener)
            throws SchemaException {
        SchemaCompiler compiler = newSchemaCompiler();
        PipelineConfiguration pipe = makePipelineConfiguration();
        // A null listener falls back to the configuration's own error listener.
        pipe.setErrorListener(errorListener == null ? getErrorListener() : errorListener);
        SchemaDocument schemadoc = SchemaReader.read(schemaSource, compiler, pipe, null);
        compiler.validate(schemadoc);
    }


    /**
    * Compile a schema from a supplied PreparedSchema, adding its components to
    * the cache maintained by this Configuration. If a single-namespace schema is already
    * present in the cache, a warning is issued and the schema is ignored.
    * @param pschema The PreparedSchema (obtained by calling SchemaCompiler#compileSchema) to be
    * added to the schema cache. The schema must have been prepared using the same configuration.
    * @throws net.sf.saxon.type.SchemaException if the schema document is invalid.
    */

    public synchronized void addSchema(PreparedSchema pschema)
    throws SchemaException {
        checkLicensedFeature(1, "schema processing");

        // Adding the super schema to itself would copy it onto itself, so this call does nothing.
        if (pschema == superSchema) {
            return;
        }

        if (pschema instanceof SingleNamespaceSchema) {
            String targetNamespace = ((SingleNamespaceSchema)pschema).getTargetNamespace();
            int status = getNamespaceStatus(targetNamespace);

            // only an available or deferred namespace can be loaded
            if (status != 1 && status != 2) {
                String message;
                if (targetNamespace.length() == 0) {
                    message = "No-namespace schema ignored, because already present in cache";
                } else {
                    message = "Schema for namespace " + targetNamespace + " ignored, because already present in cache";
                }
                SchemaException err = new SchemaException(message);
                // A warning that the error listener raises as an exception is swallowed, so the
                // duplicate schema is still ignored silently.
                try {
                    getErrorListener().warning(err);
                } catch (TransformerException e) {
                    // no action
                }
                return;
            }
            setNamespaceStatus(targetNamespace, 3);
        } else {
            // A schema with several namespaces is not checked against their current status. Every
            // namespace it contains is marked loaded, including namespaces that were sealed
            // before.
            for (String namespace : pschema.getTargetNamespaces()) {
                setNamespaceStatus(namespace, 3);
            }
        }

        // Components are merged into the shared super schema only after the namespace statuses
        // have been updated.
        pschema.copyTo(superSchema, newSchemaCompiler());
    }

    /**
     * Mark a namespace as having a surrogate for the real schema.
     * Effectively this just marks the schema as available (deferred).
     * @param namespace the target namespace of the surrogate schema
     */

    public synchronized void addSurrogateSchema(String namespace) {
        checkLicensedFeature(1, "schema processing");
        setNamespaceStatus(namespace, 2);
    }

    /**
     * Add a namespace to the cache of known namespaces, if not found, and if
     * it is one of the built-in namespaces for which we hard-wire the definitions.
     * In practice this means XML, XSI or the functions namespace.
     * @param namespace the namespace to be added
     * @throws IllegalArgumentException if the namespace is not one of the built-in namespaces
     */

    @Override
    public void addSchemaForBuiltInNamespace(String namespace) {
        if (getNamespaceStatus(namespace) != 1) {
            return;
        }
        if (namespace.equals("http://www.w3.org/XML/1998/namespace")) {
            try {
                addSchema(XMLNamespaceSchema.buildSchema(this));
            } catch (SchemaException err) {
                throw new AssertionError(err);
            }
        } else if (namespace.equals("http://www.w3.org/2001/XMLSchema-instance")) {
            try {
                addSchema(XSINamespaceSchema.buildSchema(this));
            } catch (SchemaException err) {
                throw new AssertionError(err);
            }
        } else if (namespace.equals("http://www.w3.org/2005/xpath-functions")) {
            FnNamespaceSchema.buildSchema(this);
        } else {
            throw new IllegalArgumentException(namespace);
        }
    }

    /**
    * Get the status of a namespace. Namespaces can be in any of four states: available
    * (not yet loaded); loaded; deferred (a surrogate schema has been loaded, will be loaded
    * on demand); and sealed (no further components may be added to the namespace)
    * @param namespace the namespace URI
    * @return the status: 1 = available, 2 = deferred, 3 = loaded, 4 = sealed
    */

    public int getNamespaceStatus(String namespace) {
        Integer s = namespaceStatus.get(namespace);
        if (s==null) {
            return 1;
        } else {
            return s.intValue();
        }
    }

    /**
    * Set the status of a namespace: that is, the state we are in regarding a particular
    * namespace. Namespaces can be in any of four states: available
    * (not yet loaded); loaded; deferred (a surrogate schema has been loaded, will be loaded
    * on demand); and sealed (no further components may be added to the namespace)
    * @param namespace the namespace URI
    * @param status the new status: 1 = available, 2 = deferred, 3 = loaded, 4 = sealed
    */

    public void setNamespaceStatus(String namespace, int status) {
        // Status 1 is stored as the absence of an entry, so getNamespaceStatus and
        // isSchemaAvailable treat removed and never-seen namespaces the same way.
        if (status == 1) {
            namespaceStatus.remove(namespace);
        } else {
            namespaceStatus.put(namespace, Integer.valueOf(status));
        }
    }

    /**
     * Determine if schema components for a given target namespace are already available in the saved
     * schema.
     * @param targetNamespace - the target namespace of the proposed schema
     * @return true if the namespace is available
     */

    @Override
    public boolean isSchemaAvailable(String targetNamespace) {
        return (getNamespaceStatus(targetNamespace) != 1);
    }

    /**
    * Remove a registered schema for a namespace, so that a new one
    * can be imported. This does not cause any schema components to be removed from the
    * in-memory representation of the pre-existing schema, but it does allow a new schema
    * to be imported.
    * <p> If you remove a schema whose components are currently in use,
    * this may result in errors when a query or transformation is compiled that uses
    * nodes supplied by the old schema.</p>
    * @param namespace the target namespace whose schema is to be removed
    */

    public void removeSchema(String namespace) {
        // Removing the entry puts the namespace back to available (status 1), even if it was
        // sealed. The components already in superSchema are left in place.
        namespaceStatus.remove(namespace);
    }

    /**
     * Get the set of namespaces (target namespaces) imported into this configuration  
     * @return the set of schema namespaces currently imported into the configuration. The
     * namespace ""(zero-length string) represents a schema document with no targetNamespace.
     */

    @Override
    public Set getImportedNamespaces() {
        // This is the live key set, so later status changes show up in it. Namespaces with status
        // 1 are never included, because that status is stored as a removed entry.
        return namespaceStatus.keySet();
    }

    /**
     * Get a schema object representing all imported schemas on behalf of this configuration.
     * @return a schema object representing the caller's imported schemas.
    */

    public PreparedSchema getSuperSchema() {
        return superSchema;
    }

    /**
    * Seal a namespace. This prevents further components being added to a namespace.
    * The namespace used for anonymous types is never sealed.
    * @param namespace The namespace URI to be sealed.
    */

    @Override
    public void sealNamespace(String namespace) {
        // The anonymous-type namespace is never sealed, so components can still be added to it
        // afterwards.
        if (!namespace.equals("http://ns.welromex.com/anonymous-type")) {
            setNamespaceStatus(namespace, 4);
        }
    }

    /**
    * Determine if a namespace has been sealed
    * @param namespace the namespace to be tested
    * @return true if a schema document for the namespace exists and has been sealed
    */

    public boolean isSealedNamespace(String namespace) {
        return getNamespaceStatus(namespace) == 4;
    }

    /**
     * Get the types derived by extension from a given type
     * @param type the base type
     * @return an iterator over the extension types
     */

    @Override
    public Iterator<? extends SchemaType> getExtensionsOfType(SchemaType type) {
        if (type instanceof UserDefinedType) {
            return ((UserDefinedType) type).iterateExtensionTypes();
        }
        return getSuperSchema().getExtensionsOfBuiltInType(type.getFingerprint()).iterator();
    }

    /**
     * Import schema components from a serialized schema model
     * @param source the source of the serialized schema components
     */

    @Override
    public void importComponents(Source source) throws XPathException {
        try {
            SchemaModelLoader loader = new SchemaModelLoader(this);
            // addSchema copies the components into superSchema and marks their namespaces loaded.
            PreparedSchema schema = loader.load(source);
            addSchema(schema);
        } catch (SchemaException e) {
            throw new XPathException(e);
        }
    }

    /**
     * Serialize the schema components held in this configuration
     * @param out the destination for the serialized components
     */

    @Override
    public void exportComponents(Receiver out) throws XPathException {
        SchemaModelSerializer serializer = new SchemaModelSerializer(this, out);
        serializer.serialize();
    }

    /**
     * Discard all cached schema components and namespace status information
     */

    @Override
    public void clearSchemaCache() {
        // Replacing both objects starts a fresh empty cache and sets every namespace back to
        // available (status 1). Any earlier reference to the old super schema keeps its
        // components.
        superSchema = new PreparedSchema(this);
        namespaceStatus = new HashMap<String, Integer>();
    }

    @Override
    public SchemaType getSchemaType(int fingerprint) {

        // Fingerprints below 1024 are tried first as built-in types. A null result falls through
        // to the user-defined lookup.
        if (fingerprint < 1024) {
            SchemaType t = BuiltInType.getSchemaType(fingerprint);
            if (t != null) {
                return t;
            }
        }

        // may be a user-defined type
        SchemaType type = superSchema.getType(fingerprint);
        if (type != null) {
            return type;
        }

        // isn't a type that we recognize (which means it can't appear in an instance being validated)
        return getExternalObjectType(fingerprint);
    }

    @Override
    public SchemaDeclaration getElementDeclaration(int fingerprint) {
        return superSchema.getElementDecl(fingerprint);
    }

    @Override
    public SchemaDeclaration getElementDeclaration(StructuredQName qName) {
        int fp = getNamePool().getFingerprint(qName.getURI(), qName.getLocalPart());
        // A name that is not in the name pool cannot have a declaration, so null is returned
        // without allocating a new name.
        if (fp == -1) {
            return null;
        }
        return superSchema.getElementDecl(fp);
    }

    @Override
    public SchemaDeclaration getAttributeDeclaration(int fingerprint) {
        return superSchema.getAttributeDecl(fingerprint);
    }

    /**
     * Find out whether a notation has been declared in this Configuration
     * @param uri the systemID part of the notation name
     * @param local the local part of the notation name
     * @return true if this notation has been declared in the schema
     */

    @Override
    public boolean isDeclaredNotation(String uri, String local) {
        // allocate, unlike getFingerprint, adds the name to the pool if it is not already there.
        return superSchema.getNotation(getNamePool().allocate("", uri, local)) != null;
    }

    /**
    * This method checks whether the library permits a derivation of one particular
    * type from another particular type.
    * @param derived The type that is derived from the base type
    * @param base The type from which the derived type is derived
    * @param block The derivations that are blocked, as a set of bits
    * @throws SchemaException if the derivation is not allowed
    */

    @Override
    public void checkTypeDerivationIsOK(SchemaType derived, SchemaType base, int block)
    throws SchemaException {
        if (derived.isSimpleType()) {
            String s = UserSimpleType.isTypeDerivationOK((SimpleType)derived,
                    base,
                    block);
            if (s != null) {
                throw new SchemaException(s);
            }
        } else {
            UserComplexType.checkTypeDerivation((ComplexType)derived, base, block);
        }

    }


    /**
     * Construct a Receiver that checks a sequence of events for conformance with the rules
     * for an XML Document
     *
     * @param receiver the next receiver in the output pipeline
     * @param systemId the systemId of the document being validated
     * @param validation the validation mode
     * @param stripspace whether to strip whitespace
     * @param schemaType the required document type (for validation against a specific supplied type)
     * @param topLevelElement the required element type within the document type (for validation
     * against a specific supplied type)
     */

    @Override
    public Receiver getDocumentValidator(
            Receiver receiver, String systemId, int validation, int stripspace,
            SchemaType schemaType, int topLevelElement) {

        // With no license, events pass through unvalidated and no exception is raised.
        if (isLicenseNotFound()) {
            return receiver;
        }

        // bit 0x10000 flags validation of output
        boolean isOutput = (validation & 0x10000) != 0;
        PipelineConfiguration pipe = receiver.getPipelineConfiguration();

        ParseOptions options = pipe.getParseOptions();
        // A setting that already asks to continue after errors is never turned off here.
        // Continuation is only switched on when validation warnings are enabled and the output is
        // being validated, for example 0x10001 with warnings on.
        if (!options.isContinueAfterValidationErrors()) {
            options.setContinueAfterValidationErrors(isValidationWarnings() && isOutput);
        }

        // This mask must come after the 0x10000 output bit has been read, because it discards that
        // bit and keeps only the low eight bits of the validation mode.
        validation = validation & 0xff;

        // 1 = strict, 2 = lax, 4 = skip
        if (validation != 1 && validation != 2 && schemaType==null) {
            if (validation == 4) {
                SkipValidator skipValidator = new SkipValidator(receiver);
                skipValidator.setSystemId(systemId);
                return skipValidator;
            } else {
                return receiver;
            }
        }

        Receiver destination = receiver;

        // 3 = use the configuration's whitespace setting
        if (stripspace==3) {
            stripspace = getStripsWhiteSpace();
        }

        // set up a chain of receivers. We'll construct this chain from the end back to the start
        // First remove whitespace nodes if required

        if (stripspace == 1) {
            destination = new IgnorableWhitespaceStripper(destination);
        }

        // remove any entity reference nodes if required

        if (options.isCheckEntityReferences()) {
            destination = new EntityValidator(destination);
        }

        // Maintain an index of IDs and IDREFs

        IdValidator idval = new IdValidator(destination);
        // IdValidator and ConstraintChecker refer to each other, so the checker is attached to
        // idval after both exist. The same checker is later given to the ValidationStack and to
        // the start tag buffer, and all three must share one instance.
        ConstraintChecker checker = new ConstraintChecker(idval);
        idval.setConstraintChecker(checker);
        destination = checker;

        // handle assertions if required (XSD 1.1)
        if (xsdVersion == 11) {
            // The property is read through getConfigurationProperty, so the value set by
            // setConfigurationProperty is the one used. The cast relies on that method returning a
            // Boolean for this name.
            boolean retainComments = (Boolean)getConfigurationProperty("http://saxon.sf.net/feature/assertionsCanSeeComments");
            AssertionTreeBuilder atb = new AssertionTreeBuilder(destination, retainComments);
            atb.setPipelineConfiguration(pipe);
            pipe.setComponent(AssertionTreeBuilder.class.getName(), atb);
            destination = atb;
        }

        // handle validation if required

        ValidationStack val = new ValidationStack(destination, validation, schemaType);
        val.setPipelineConfiguration(pipe);
        val.setConstraintChecker(checker);
        if (topLevelElement != -1) {
        	val.setTopLevelElement(topLevelElement);
        }

        int hostLanguage = pipe.getHostLanguage();
        if (hostLanguage == XSLT) {
            if (schemaType != null) {
                val.setErrorCode("XTTE1540");
            } else if (validation == 1) {
                val.setErrorCode("XTTE1510");
            } else {
                val.setErrorCode("XTTE1515");
            }
        } else if (hostLanguage == XQUERY) {
            val.setErrorCode("XQDY0027");
        } else if (hostLanguage == XPATH) {
            val.setErrorCode(null);
        }

        XSIAttributeHandler xsi = new XSIAttributeHandler(val);
        xsi.setSystemId(systemId);

        // The same StartTagBufferEE is shared by the XSI handler and the constraint checker, so
        // both see the buffered attributes of the current start tag.
        StartTagBufferEE stb = new StartTagBufferEE(xsi);
        xsi.setStartTagBuffer(stb);
        checker.setStartTagBuffer(stb);
        
        // The PathMaintainer and the LocationCopier are registered as pipeline components so that
        // other stages can look them up by class name. The copier also becomes the pipeline's
        // location provider.
        PathMaintainer pathMaintainer = new PathMaintainer(stb);
        pipe.setComponent(PathMaintainer.class.getName(), pathMaintainer);
        DocumentValidator dv = new DocumentValidator(pathMaintainer);
        LocationCopier copier = new LocationCopier(true);
        pipe.setComponent(CopyInformee.class.getName(), copier);
        pipe.setLocationProvider(copier);

        return dv;
    }

    /**
     * Get a Receiver that can be used to process events for an element with a given name,
     * where that element is
     * to be validated against a specific type. This method is provided for the benefit of
     * XSLT processing, where the input document is pre-validated against a known type
     * @param receiver the receiver to which validated events are sent
     * @param elemName the element name (for error messages)
     * @param locationId integer identifying the location in the stylesheet where the element is found
     * @param schemaType the schema type for validating the element
     * @param validationMode the validation mode (strict, lax, preserve, skip, or by type)
     * @return a Receiver configured to validate the element
     * @throws net.sf.saxon.trans.XPathException
     */

    @Override
    public SequenceReceiver getElementValidator(SequenceReceiver receiver, NodeName elemName, int locationId,
                                 SchemaType schemaType, int validationMode) throws XPathException {

        if (isLicenseNotFound()) {
            return receiver;
        }

        // 4 = skip
        if (validationMode==4) {
            if (receiver.usesTypeAnnotations()) {
                return new SkipValidator(receiver);
            } else {
                return receiver;
            }
        }

        SequenceReceiver destination = receiver;
        PipelineConfiguration pipe = receiver.getPipelineConfiguration();
        pipe.setRecoverFromValidationErrors(isValidationWarnings());

        // Add a constraint checker to the pipeline
        final ConstraintChecker checker = new ConstraintChecker(destination);
        destination = checker;

        // handle assertions if required (XSD 1.1)
        if (xsdVersion == 11) {
            boolean retainComments = (Boolean)getConfigurationProperty("http://saxon.sf.net/feature/assertionsCanSeeComments");
            AssertionTreeBuilder atb = new AssertionTreeBuilder(destination, retainComments);
            atb.setPipelineConfiguration(pipe);
            pipe.setComponent(AssertionTreeBuilder.class.getName(), atb);
            destination = atb;
        }

        // 8 = validate by type, 3 = preserve
        ContentValidator val = null;
        // Mode 8 validates against the supplied type with no element declaration. The containing
        // element fingerprint is -1, and no constraint checker is attached to the validator here.
        if (validationMode==8) {
            val = ContentValidator.makeValidatorForType(
                null, schemaType, pipe, destination);
            val.setContainingElement(-1, locationId);
        } else if (validationMode != 3) {
            int fp = getNamePool().getFingerprint(elemName.getURI(), elemName.getLocalPart());
            ElementDecl decl = null;
            // A name missing from the name pool gives fingerprint -1, and makeValidator then
            // receives a null declaration.
            if (fp != -1) {
                decl = (ElementDecl)getElementDeclaration(fp);
            }
            try {
                val = ContentValidator.makeValidator(
                        decl, fp, locationId, null, schemaType,
                        validationMode, pipe, destination);
                val.setConstraintChecker(checker);
            } catch (XPathException e) {
                // Only an exception with no error code gets the default code, XTTE1512 for XSLT or
                // XQDY0084 for other hosts. Existing codes are kept.
                if (e.getErrorCodeQName() == null) {
                    e.setErrorCode(pipe.getHostLanguage() == XSLT ? "XTTE1512" : "XQDY0084");
                }
                throw e;
            }

        }

        if (val != null) {

            // The stack is always created in strict mode with no type, because the actual rules
            // come from the initial validator set below.
            ValidationStack vs = new ValidationStack(destination, 1, null);
            vs.setConstraintChecker(checker);
            vs.setPipelineConfiguration(pipe);

            int hostLanguage = pipe.getHostLanguage();
            if (hostLanguage == XSLT) {
                if (validationMode==8) {
                    vs.setErrorCode("XTTE1540");
                } else if (validationMode == 1) {
                    vs.setErrorCode("XTTE1510");
                } else {
                    vs.setErrorCode("XTTE1515");
                }
            } else if (hostLanguage == XQUERY) {
                vs.setErrorCode("XQDY0027");
            } else if (hostLanguage == XPATH) {
                vs.setErrorCode(null);
            }

            vs.setInitialValidator(val);             
            XSIAttributeHandler xsi = new XSIAttributeHandler(vs);
            StartTagBufferEE startTagBuffer = new StartTagBufferEE(xsi);
            xsi.setStartTagBuffer(startTagBuffer);
            val.setStartTagBuffer(startTagBuffer);
            checker.setStartTagBuffer(startTagBuffer);
            
            destination = startTagBuffer;
        }

        return destination;
    }

    @Override
    public SimpleType validateAttribute(int nameCode, CharSequence value, int validationMode)
    throws ValidationException {

        if (isLicenseNotFound()) {
            return BuiltInAtomicType.UNTYPED_ATOMIC;
        }

        AttributeDecl decl = (AttributeDecl)getAttributeDeclaration(nameCode & NamePool.FP_MASK);
        if (decl == null) {
            // 1 = strict
            if (validationMode == 1) {
                ValidationException ve = new ValidationException(
                        "No global attribute declaration found for attribute " + getNamePool().getDisplayName(nameCode));
                ve.setErrorCode("XTTE1512");
                throw ve;
            } else {
                return BuiltInAtomicType.UNTYPED_ATOMIC;
            }
        }
        SimpleType type = decl.getSimpleType();
        // A namespace-sensitive type such as xs:QName cannot be checked here, because the value is
        // validated against a dummy namespace resolver with no parent element to supply bindings.
        if (type.isNamespaceSensitive()) {
            ValidationException err = new ValidationException("Cannot create a parentless attribute whose type is namespace-sensitive (such as xs:QName)");
            err.setErrorCode("XTTE1545");
            throw err;
        }
        ValidationFailure err = type.validateContent(
                value, DummyNamespaceResolver.getInstance(), getConversionRules());
        if (err != null) {
            ValidationException ve = err.makeException();
            ve.setErrorCode("XTTE1510");
            throw ve;
        }
        return type;
    }

    /**
     * Create a receiver that strips all type annotations from elements and attributes
     * @param destination the destination for the stripped events
     * @return the annotation-stripping receiver
     */

    @Override
    public Receiver getAnnotationStripper(Receiver destination) {
        return new SkipValidator(destination);
    }

    
    /**
     * SurrogateSchema is a class of schema objects that represent a real schema, as supplied by another
     * Configuration (on another processor). It represents an implicit assertion that no new schema components
     * will be supplied belonging to this target namespace later.
     */

    public static class SurrogateSchema extends PreparedSchema {
        
        /**
         * Create the surrogate schema
         */
        
        private SurrogateSchema() {
        }
        
        public static SurrogateSchema THE_INSTANCE = new SurrogateSchema();

    }

    @Override
    public StaticQueryContext newStaticQueryContext() {
        return new StaticQueryContextEE(this);
    }

    /**
     * Factory method to make an expression parser
     * @param language     the language code, for example "XQ" for XQuery
     * @param updating  true if updating is enabled
     * @param languageVersion the XQuery language version
     * @return    the expression parser (a reusable component)
     * @throws IllegalArgumentException if updates are requested with XQuery 3.0
     */

    @Override
    public ExpressionParser newExpressionParser(String language, boolean updating, DecimalValue languageVersion) {

        if ("XQ".equals(language) && updating) {
            // Both version 3.0 and version 1.1 are refused for updating queries. Any other version
            // gets the update parser.
            if (DecimalValue.THREE.equals(languageVersion) || DecimalValue.ONE_POINT_ONE.equals(languageVersion)) {
                throw new IllegalArgumentException("XQuery updates are not supported with XQuery 3.0");
            }
            return new UpdateParser();
        }
        return super.newExpressionParser(language, updating, languageVersion);
    }

    /**
     * Make a PendingUpdateList
     * @return the new empty pending update list
     */

    @Override
    public PendingUpdateList newPendingUpdateList() {
        return new PendingUpdateListImpl(this);
    }

    /**
     * Make a Filter for document projection
     * @param pathmap the path map holding the set of projection paths
     * @return a factory for the projecting filter
     */
    @Override
    public FilterFactory makeDocumentProjector(final PathMap.PathMapRoot pathmap) {
        // Document projection needs bit 4 of the license, which is set by SAQ. Every filter made
        // by the factory shares the same path map.
        checkLicensedFeature(4, "document projection");
        return new FilterFactory() {
            public ProxyReceiver makeFilter(Receiver next) {
                return new Projector(pathmap, next);
            }
        };
    }

    /**
    * Prepare a transformation using streaming
    * @param context the dynamic context
    * @param mode the Mode in use
    * @return the destination Receiver, to which the events of the streamed document
    * will be sent.
    */

    @Override
    public Receiver makeStreamingTransformer(XPathContext context, Mode mode) throws XPathException {
        PipelineConfiguration pipe = context.getController().makePipelineConfiguration();
        WatchManager wm = new WatchManager(new Sink(pipe));
        wm.setXPathContext(context);
        StartTagBuffer stb = new StartTagBuffer(wm);
        wm.setStartTagBuffer(stb);

        SequenceReceiver out = context.getReceiver();

        Stack<XPathContext> contextStack = new Stack<XPathContext>();
        contextStack.push(context);
        // The watch matches only the document node, and the supplied context is pushed first so
        // that templates run against it. Output goes to the context's current receiver.
        ApplyTemplatesWatch docWatch = new ApplyTemplatesWatch(null, out, contextStack);
        docWatch.setMode(mode);
        docWatch.setSelection(new ItemTypePattern(NodeKindTest.DOCUMENT));
        docWatch.setWatchManager(wm);
        docWatch.setPipelineConfiguration(pipe);
        wm.addWatch(docWatch);

        // The start tag buffer feeds the watch manager, which sends its own events on to a Sink.
        // The result of the transformation reaches the output only through the watches.
        stb.setUnderlyingReceiver(wm);
        return stb;
    }

    /**
     * Get the relevant optimizer for a compile-time expression.
     *
     * @return the EE optimizer if schema processing is licensed and full optimization is requested,
     *         otherwise the optimizer of the superclass.
     */

    @Override
    public Optimizer obtainOptimizer() {
        // The EE optimizer is used only when schema processing (bit 1) is licensed and the
        // optimization level is exactly 10. It is created once and then reused.
        if (!isLicensedFeature(1) || optimizationLevel != 10) {
            return super.obtainOptimizer();
        }
        if (optimizer==null) {
            optimizer = new OptimizerEE(this);
        }
        return optimizer;
    }

    @Override
    public Value makeClosure(Expression expression, int ref, XPathContext context) throws XPathException {
        // a value used only once needs no memoization; 10000 requests an indexed value
        if (ref == 1) {
            return Closure.make(expression, context);
        } else if (ref == 10000) {
            return new IndexedValue(expression.iterate(context));
        } else {
            return MemoClosure.make(expression, context);
        }
    }



    @Override
    public ValueRepresentation makeSequenceExtent(Expression expression, int ref, XPathContext context) throws XPathException {
        // Both branches evaluate the expression right away. 10000 gives an indexed value, and
        // anything else gives a plain extent.
        if (ref == 10000) {
            return new IndexedValue(expression.iterate(context));
        } else {
            return SequenceExtent.makeSequenceExtent(expression.iterate(context));
        }
    }

    /**
     * Declare the extension elements available in the Enterprise Edition.
     */

    @Override
    public void declareBuiltInExtensionElementNamespaces() {
        try {
            setExtensionElementNamespace("http://saxon.sf.net/", SaxonElementFactoryEE.class.getName());
        } catch (XPathException e) {
            // A failure to register the extension namespace is turned into an unchecked exception,
            // and only its message is kept.
            throw new IllegalStateException(e.getMessage());
        }
    }



}
