/*
 * Tests EnterpriseConfiguration when no licence is present. Licensed schema and projection calls
 * throw LicenseException, validator requests hand back the receiver they were given, and the host
 * optimizer is used. Other tests cover configuration properties and their checks, namespace status
 * and the schema cache, and schema and URI resolvers. They also cover which expression parser
 * updating queries get, closures from makeClosure, and registration of the built-in extension
 * element namespace. The instance field gives each test method a fresh configuration.
 */
package com.welromex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welromex.expr.IndexedValue;
import com.welromex.expr.ee.OptimizerEE;
import com.welromex.schema.PreparedSchema;
import com.welromex.update.UpdateParser;
import com.welromex.xsltextn.SaxonElementFactoryEE;

import java.math.BigDecimal;

import javax.xml.transform.Source;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.event.Sink;
import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.expr.parser.PathMap;
import net.sf.saxon.lib.SchemaURIResolver;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.LicenseException;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.BuiltInType;
import net.sf.saxon.value.DecimalValue;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.StringValue;
import net.sf.saxon.value.Value;
import org.junit.Test;

public class EnterpriseConfigurationTest {

    /**
     * Prefix that each property's local name is appended to.
     */
    private static final String FEATURE = "http://saxon.sf.net/feature/";

    private final EnterpriseConfiguration config = new EnterpriseConfiguration();

    /**
     * Runnable cannot throw checked exceptions, so Job lets refused wrap calls such as readSchema
     * that declare them.
     */
    private interface Job {
        void run() throws Exception;
    }

    /**
     * Passes only when the job throws LicenseException. A normal return fails the test, and any
     * other exception propagates and fails it as well.
     */
    private static void refused(Job job) throws Exception {
        try {
            job.run();
            fail("no licence, yet allowed");
        } catch (LicenseException e) {
            // expected
        }
    }

    @Test
    public void licensedFeaturesAreRefused() throws Exception {
        refused(new Job() { public void run() throws Exception {
            config.readSchema(config.makePipelineConfiguration(), null, "a.xsd", null); } });
        refused(new Job() { public void run() throws Exception { config.addSchema(new PreparedSchema(config)); } });
        refused(new Job() { public void run() { config.addSurrogateSchema("urn:a"); } });
        refused(new Job() { public void run() { config.makeDocumentProjector(new PathMap.PathMapRoot()); } });
        // After the refused calls, urn:a still has status 1, the same value removeSchema leaves in
        // namespaceStatus, so addSurrogateSchema recorded nothing higher.
        assertEquals(1, config.getNamespaceStatus("urn:a"));
        assertTrue(config.isLicenseNotFound());
    }

    @Test
    public void withoutLicenceValidationPassesThroughAndHostOptimizerIsUsed() throws Exception {
        Sink sink = new Sink(config.makePipelineConfiguration());
        // assertSame shows that both validator factories return the very sink passed in, so no
        // validating stage is put in front of it. Attribute validation yields untypedAtomic.
        assertSame(sink, config.getDocumentValidator(sink, null, 1, 0, null, -1));
        assertSame(sink, config.getElementValidator(sink, null, 0, null, 1));
        assertSame(BuiltInAtomicType.UNTYPED_ATOMIC, config.validateAttribute(0, "x", 1));
        // The optimizer is not the OptimizerEE kind, yet the edition code still reads "EE".
        assertFalse(config.obtainOptimizer() instanceof OptimizerEE);
        assertEquals("EE", config.getEditionCode());
    }

    @Test
    public void propertiesAreSetAndWrongValuesRefused() {
        // A boolean property accepts the string "true" as well as Boolean.TRUE, and the getter
        // returns Boolean.TRUE for both, so strings are converted on the way in.
        config.setConfigurationProperty(FEATURE + "assertionsCanSeeComments", "true");
        config.setConfigurationProperty(FEATURE + "multipleSchemaImports", Boolean.TRUE);
        // The occurrenceLimits string is stored as given, and getOccurrenceLimits()[1] holds its
        // second number, 200.
        config.setConfigurationProperty(FEATURE + "occurrenceLimits", "50,200");
        config.setConfigurationProperty(FEATURE + "xsd-version", "1.1");
        assertEquals(Boolean.TRUE, config.getConfigurationProperty(FEATURE + "assertionsCanSeeComments"));
        assertEquals(Boolean.TRUE, config.getConfigurationProperty(FEATURE + "multipleSchemaImports"));
        assertEquals("50,200", config.getConfigurationProperty(FEATURE + "occurrenceLimits"));
        assertEquals(200, config.getOccurrenceLimits()[1]);
        assertEquals("1.1", config.getConfigurationProperty(FEATURE + "xsd-version"));
        // Each pair must throw IllegalArgumentException. The cases are a non-boolean "maybe", a
        // single number, a larger number first ("200,50"), a pair starting at 0, and a property
        // name missing its final "s".
        String[][] wrong = {{"assertionsCanSeeComments", "maybe"}, {"occurrenceLimits", "50"},
                {"occurrenceLimits", "200,50"}, {"occurrenceLimits", "0,5"},
                {"assertionCanSeeComments", "true"}};
        for (String[] w : wrong) {
            try {
                config.setConfigurationProperty(FEATURE + w[0], w[1]);
                fail(w[1]);
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
        // The refused values left the earlier "50,200" in place, so a failed set changes nothing.
        assertEquals("50,200", config.getConfigurationProperty(FEATURE + "occurrenceLimits"));
    }

    @Test
    public void namespaceStatus() {
        // Sealing urn:a makes it sealed, available and imported, but sealing the anonymous-type
        // namespace does not make a schema for it available.
        config.sealNamespace("urn:a");
        config.sealNamespace("http://ns.welromex.com/anonymous-type");
        assertTrue(config.isSealedNamespace("urn:a"));
        assertTrue(config.isSchemaAvailable("urn:a"));
        assertFalse(config.isSchemaAvailable("http://ns.welromex.com/anonymous-type"));
        assertTrue(config.getImportedNamespaces().contains("urn:a"));
        // Removing the schema puts urn:a back to status 1.
        config.removeSchema("urn:a");
        assertEquals(1, config.getNamespaceStatus("urn:a"));
        // urn:b is given status 3 before the cache is cleared. Afterwards it is no longer
        // available, and getSuperSchema returns a different object.
        config.setNamespaceStatus("urn:b", 3);
        PreparedSchema before = config.getSuperSchema();
        config.clearSchemaCache();
        assertFalse(config.isSchemaAvailable("urn:b"));
        assertNotSame(before, config.getSuperSchema());
        // Lookup of a built-in type by fingerprint still returns the BuiltInType instance after
        // the cache is cleared.
        assertSame(BuiltInType.getSchemaType(513), config.getSchemaType(513));
    }

    @Test
    public void resolversFallBackToTheStandardOnes() throws Exception {
        SchemaURIResolver standard = config.getSchemaURIResolver();
        // The standard resolver resolves each location against the base URI, so "part.xsd" against
        // "file:/s/main.xsd" gives "file:/s/part.xsd".
        assertTrue(standard instanceof StandardSchemaResolver);
        Source[] found = standard.resolve("urn:a", "file:/s/main.xsd", new String[]{"part.xsd"});
        assertEquals("file:/s/part.xsd", found[0].getSystemId());
        // A one-element array lets the anonymous resolver record the configuration it is handed.
        final Configuration[] bound = new Configuration[1];
        SchemaURIResolver mine = new SchemaURIResolver() {
            public void setConfiguration(Configuration c) { bound[0] = c; }
            public Source[] resolve(String ns, String base, String[] locations) { return null; }
        };
        // Installing a custom resolver also calls its setConfiguration with this configuration.
        config.setSchemaURIResolver(mine);
        assertSame(mine, config.getSchemaURIResolver());
        assertSame(config, bound[0]);
        // With the parameterized resolver, "b.xml?val=strict" against "file:/d/a.xml" resolves to
        // system id "file:/d/b.xml", so the query part is not kept in the id.
        config.setParameterizedURIResolver();
        assertEquals("file:/d/b.xml", config.getURIResolver().resolve("b.xml?val=strict", "file:/d/a.xml").getSystemId());
    }

    @Test
    public void updatingXQueryGetsTheUpdateParserExceptVersions30And11() {
        // Updating XQuery at version 1.0 gets an UpdateParser, and non-updating 3.0 does not. The
        // loop shows that updating at 3.0 or 1.1 throws IllegalArgumentException.
        assertTrue(config.newExpressionParser("XQ", true, new DecimalValue(new BigDecimal("1.0"))) instanceof UpdateParser);
        assertFalse(config.newExpressionParser("XQ", false, DecimalValue.THREE) instanceof UpdateParser);
        for (DecimalValue v : new DecimalValue[]{DecimalValue.THREE, DecimalValue.ONE_POINT_ONE}) {
            try {
                config.newExpressionParser("XQ", true, v);
                fail();
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
    }

    /** Counts its evaluations. */
    private static class Counted extends Expression {
        /**
         * Counts calls to iterate. Each call returns a new two-item iterator over "a" and "b".
         */
        int evaluations;
        public SequenceIterator iterate(XPathContext context) throws net.sf.saxon.trans.XPathException {
            evaluations++;
            return new SequenceExtent(new StringValue[]{new StringValue("a"), new StringValue("b")}).iterate();
        }
    }

    @Test
    public void closuresEvaluateLazilyAndIndexedValuesHoldTheItems() throws Exception {
        XPathContextMajor context = new Controller(config).newXPathContext();
        Counted expr = new Counted();
        // Neither closure evaluates when made, so the count stays 0. Each getLength call evaluates
        // once, which brings the count to 2. memo.itemAt(1) then adds nothing, so the memo closure
        // keeps what it read.
        Value once = config.makeClosure(expr, 1, context);
        Value memo = config.makeClosure(expr, 2, context);
        assertEquals(0, expr.evaluations);
        assertEquals(2, once.getLength());
        assertEquals(2, memo.getLength());
        assertEquals("b", memo.itemAt(1).getStringValue());
        assertEquals(2, expr.evaluations);
        // With 10000, makeClosure evaluates at once (count 3) and returns an IndexedValue, and
        // itemAt reads the held items without evaluating again.
        Value indexed = config.makeClosure(expr, 10000, context);
        assertTrue(indexed instanceof IndexedValue);
        assertEquals(3, expr.evaluations);
        assertEquals("b", indexed.itemAt(1).getStringValue());
        assertEquals(3, expr.evaluations);
        // The context item is cleared right after the closure is made, yet itemAt(0) still gives
        // "c", so the closure keeps the context item it was created with.
        context.setContextItem(new StringValue("c"));
        Value item = config.makeClosure(new ContextItemExpression(), 2, context);
        context.setContextItem(null);
        assertEquals("c", item.itemAt(0).getStringValue());
    }

    @Test
    public void extensionElementNamespaceIsRegistered() {
        // After the built-in declarations, the Saxon namespace maps to the SaxonElementFactoryEE
        // class name.
        config.declareBuiltInExtensionElementNamespaces();
        assertEquals(SaxonElementFactoryEE.class.getName(), config.getExtensionElementNamespace("http://saxon.sf.net/"));
    }
}
