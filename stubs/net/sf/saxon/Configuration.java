// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import net.sf.saxon.event.FilterFactory;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.SequenceReceiver;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.PendingUpdateList;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.parser.ExpressionParser;
import net.sf.saxon.expr.parser.Optimizer;
import net.sf.saxon.expr.parser.PathMap;
import net.sf.saxon.lib.ConversionRules;
import net.sf.saxon.lib.SchemaURIResolver;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.om.ValueRepresentation;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.trans.DynamicLoader;
import net.sf.saxon.trans.Mode;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.BuiltInType;
import net.sf.saxon.type.SchemaDeclaration;
import net.sf.saxon.type.SchemaException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.value.Closure;
import net.sf.saxon.value.DecimalValue;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.Value;

/**
 * The host's configuration: its settings, and the plain defaults of the schema, update, streaming
 * and projection hooks, which a schema-aware edition overrides.
 */
public class Configuration {
    public static final int XSLT = 50;
    public static final int XQUERY = 51;
    public static final int XPATH = 52;
    private static final Platform PLATFORM = new Platform();
    private final NamePool namePool = new NamePool();
    private final ConversionRules conversionRules = new ConversionRules();
    private final HashMap<String, String> extensionElementNamespaces = new HashMap<String, String>();
    private ErrorListener errorListener = new StandardErrorListener();
    private URIResolver uriResolver;
    private SchemaURIResolver schemaURIResolver;
    private boolean debugBytecode;
    private boolean displayBytecode;
    private boolean timing;
    private boolean lineNumbering;
    private boolean validationWarnings;
    private int stripsWhiteSpace = 0;
    /** The XML Schema version: 10 or 11. */
    protected int xsdVersion = 10;
    /** The optimization level, 0 to 10. */
    protected int optimizationLevel = 10;
    protected Optimizer optimizer;
    public static Platform getPlatform() { return PLATFORM; }
    public String getEditionCode() { return "HE"; }
    public NamePool getNamePool() { return namePool; }
    public ConversionRules getConversionRules() { return conversionRules; }
    public ErrorListener getErrorListener() { return errorListener; }
    public void setErrorListener(ErrorListener listener) { errorListener = listener; }
    public PrintStream getStandardErrorOutput() { return System.err; }
    public PipelineConfiguration makePipelineConfiguration() {
        PipelineConfiguration pipe = new PipelineConfiguration(this);
        pipe.setErrorListener(errorListener);
        return pipe;
    }
    /**
     * Set a property. The XSD version ("1.0" or "1.1"), the optimization level and the validation
     * warnings are the host's own settings; other names are refused.
     */
    public void setConfigurationProperty(String name, Object value) {
        // Only these three feature names are accepted here, and the getter below knows the same
        // three. Saxon's Configuration accepts its whole set of feature keys and throws
        // IllegalArgumentException only for names it does not know.
        if (name.equals("http://saxon.sf.net/feature/xsd-version")) {
            if (!"1.0".equals(value) && !"1.1".equals(value)) {
                throw new IllegalArgumentException("xsd-version must be 1.0 or 1.1");
            }
            xsdVersion = "1.1".equals(value) ? 11 : 10;
        } else if (name.equals("http://saxon.sf.net/feature/optimizationLevel")) {
            optimizationLevel = Integer.parseInt(value.toString());
        } else if (name.equals("http://saxon.sf.net/feature/validation-warnings")) {
            validationWarnings = requireBoolean(name, value);
        } else { throw new IllegalArgumentException("Unknown configuration property " + name); }
    }
    public Object getConfigurationProperty(String name) {
        if (name.equals("http://saxon.sf.net/feature/xsd-version")) {
            return xsdVersion == 11 ? "1.1" : "1.0";
        } else if (name.equals("http://saxon.sf.net/feature/optimizationLevel")) {
            return "" + optimizationLevel;
        } else if (name.equals("http://saxon.sf.net/feature/validation-warnings")) { return validationWarnings; }
        throw new IllegalArgumentException("Unknown configuration property " + name);
    }
    /**
     * @return the value as a boolean: a Boolean, or the string "true"/"false" (also "yes"/"no", "1"/"0")
     * @throws IllegalArgumentException for any other value
     */
    protected static boolean requireBoolean(String propertyName, Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.equals("true") || s.equals("yes") || s.equals("1")) {
                return true;
            } else if (s.equals("false") || s.equals("no") || s.equals("0")) { return false; }
        }
        throw new IllegalArgumentException(propertyName + " must be a boolean");
    }
    /** Install the loader of extension classes, which the stand-in does not load. */
    public void setDynamicLoader(DynamicLoader loader) { }
    /** Allow multi-threading: the stand-in runs on one thread. */
    public void setMultiThreading(boolean multiThreading) { }
    /** Let the host compile to bytecode: the stand-in compiles only when asked to. */
    public void setGenerateByteCode(boolean generate) { }
    public boolean isDebugBytecode() { return debugBytecode; }
    public void setDebugBytecode(boolean debug) { debugBytecode = debug; }
    public boolean isDisplayBytecode() { return displayBytecode; }
    public void setDisplayBytecode(boolean display) { displayBytecode = display; }
    public boolean isTiming() { return timing; }
    public void setTiming(boolean timing) { this.timing = timing; }
    /**
     * This stub has no setter, so line numbering is always false; Saxon's Configuration has
     * setLineNumbering to switch it on.
     */
    public boolean isLineNumbering() { return lineNumbering; }
    public boolean isValidationWarnings() { return validationWarnings; }
    /** @return 0 none, 1 ignorable whitespace, 2 all whitespace */
    public int getStripsWhiteSpace() { return stripsWhiteSpace; }
    public void setStripsWhiteSpace(int strip) { stripsWhiteSpace = strip; }
    public void setURIResolver(URIResolver resolver) { uriResolver = resolver; }
    public URIResolver getURIResolver() { return uriResolver; }
    public void setParameterizedURIResolver() { needEnterpriseEdition(); }
    public void setSchemaURIResolver(SchemaURIResolver resolver) { schemaURIResolver = resolver; }
    /** @return the registered resolver, or null */
    public SchemaURIResolver getSchemaURIResolver() { return schemaURIResolver; }
    public void setExtensionElementNamespace(String namespace, String factoryClassName) throws XPathException {
        extensionElementNamespaces.put(namespace, factoryClassName);
    }
    /** @return the name of the factory class for the extension elements in this namespace, or null */
    public String getExtensionElementNamespace(String namespace) { return extensionElementNamespaces.get(namespace); }
    public void declareBuiltInExtensionElementNamespaces() {
    }
    /** Called where a feature needs the schema-aware edition. */
    protected void needEnterpriseEdition() {
        throw new UnsupportedOperationException("This operation requires the schema-aware edition");
    }
    // schema processing: not available in the host itself
    public String readSchema(PipelineConfiguration pipe, String baseURI, String schemaLocation,
                             String expectedTargetNamespace) throws SchemaException {
        needEnterpriseEdition();
        return null;
    }
    public void readMultipleSchemas(PipelineConfiguration pipe, String baseURI, Collection schemaLocations,
                                    String expectedTargetNamespace) throws SchemaException {
        needEnterpriseEdition();
    }
    public String readInlineSchema(NodeInfo root, String expectedTargetNamespace, ErrorListener errorListener)
            throws SchemaException {
        needEnterpriseEdition();
        return null;
    }
    public void addSchemaSource(Source schemaSource, ErrorListener errorListener) throws SchemaException {
        needEnterpriseEdition();
    }
    public void addSchemaForBuiltInNamespace(String namespace) {
    }
    public boolean isSchemaAvailable(String targetNamespace) { return false; }
    public Set getImportedNamespaces() { return Collections.EMPTY_SET; }
    public void sealNamespace(String namespace) {
    }
    public Iterator<? extends SchemaType> getExtensionsOfType(SchemaType type) {
        return Collections.<SchemaType>emptyList().iterator();
    }
    public void importComponents(Source source) throws XPathException { needEnterpriseEdition(); }
    public void exportComponents(Receiver out) throws XPathException { needEnterpriseEdition(); }
    public void clearSchemaCache() {
    }
    public SchemaType getSchemaType(int fingerprint) { return BuiltInType.getSchemaType(fingerprint); }
    /** @return a type for Java objects of an extension: none in the stand-in */
    public SchemaType getExternalObjectType(int fingerprint) { return null; }
    public SchemaDeclaration getElementDeclaration(int fingerprint) { return null; }
    public SchemaDeclaration getElementDeclaration(StructuredQName qName) { return null; }
    public SchemaDeclaration getAttributeDeclaration(int fingerprint) { return null; }
    public boolean isDeclaredNotation(String uri, String local) { return false; }
    public void checkTypeDerivationIsOK(SchemaType derived, SchemaType base, int block) throws SchemaException {
        if (derived != base) { needEnterpriseEdition(); }
    }
    // validation: the host passes documents through unvalidated
    public Receiver getDocumentValidator(Receiver receiver, String systemId, int validation, int stripspace,
                                         SchemaType schemaType, int topLevelElement) {
        return receiver;
    }
    public SequenceReceiver getElementValidator(SequenceReceiver receiver, NodeName elemName, int locationId,
                                                SchemaType schemaType, int validationMode) throws XPathException {
        return receiver;
    }
    public SimpleType validateAttribute(int nameCode, CharSequence value, int validationMode)
            throws ValidationException {
        return BuiltInAtomicType.UNTYPED_ATOMIC;
    }
    public Receiver getAnnotationStripper(Receiver destination) { return destination; }
    // queries, updates, streaming, projection
    public StaticQueryContext newStaticQueryContext() { return new StaticQueryContext(this); }
    public ExpressionParser newExpressionParser(String language, boolean updating, DecimalValue languageVersion) {
        if (updating) { needEnterpriseEdition(); }
        // The language and version are ignored here, and a plain ExpressionParser comes back even
        // for XQuery, where Saxon's Configuration returns a QueryParser.
        return new ExpressionParser();
    }
    public PendingUpdateList newPendingUpdateList() {
        needEnterpriseEdition();
        return null;
    }
    public FilterFactory makeDocumentProjector(PathMap.PathMapRoot pathMap) {
        needEnterpriseEdition();
        return null;
    }
    public Receiver makeStreamingTransformer(XPathContext context, Mode mode) throws XPathException {
        needEnterpriseEdition();
        return null;
    }
    public Optimizer obtainOptimizer() {
        if (optimizer == null) { optimizer = new Optimizer(this); }
        return optimizer;
    }
    public Value makeClosure(Expression expression, int ref, XPathContext context) throws XPathException {
        return Closure.make(expression, context);
    }
    public ValueRepresentation makeSequenceExtent(Expression expression, int ref, XPathContext context)
            throws XPathException {
        return SequenceExtent.makeSequenceExtent(expression.iterate(context));
    }
    /** Reports warnings and errors on the standard error output; fatal errors are thrown. */
    private static class StandardErrorListener implements ErrorListener {
        public void warning(TransformerException e) { System.err.println("Warning: " + e.getMessage()); }
        public void error(TransformerException e) { System.err.println("Error: " + e.getMessage()); }
        public void fatalError(TransformerException e) throws TransformerException { throw e; }
    }
}
