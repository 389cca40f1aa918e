/*
 * Compiles an inline schema with XSD 1.1 enabled and then validates documents through a hand-built
 * receiver chain that ends in a discarding sink. The listener sorts every report into the warnings
 * and errors lists, which tests read after each call. Each document gets a fresh pipeline and
 * chain, and only the configuration and compiled schema are shared between calls.
 */
package com.welromex.validate;

import com.welromex.TestDocs;
import com.welromex.config.EnterpriseConfiguration;
import com.welromex.schema.SchemaCompiler;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import net.sf.saxon.event.PathMaintainer;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Sink;
import net.sf.saxon.type.ValidationException;

/**
 * Validates documents against a schema through the chain that getDocumentValidator builds, made
 * here behind its licence check, continuing after errors; keeps what the error listener is told.
 */
class ValidationRun {

    /**
     * Holds the compiled schema that every later validate uses.
     */
    final EnterpriseConfiguration config = new EnterpriseConfiguration();
    /**
     * Filled by the listener's warning method and cleared at the start of each validate.
     */
    final List<TransformerException> warnings = new ArrayList<TransformerException>();
    /**
     * Receives both error and fatalError reports and is cleared at the start of each validate.
     */
    final List<TransformerException> errors = new ArrayList<TransformerException>();

    ValidationRun(String schema) throws Exception {
        // The schemas passed in use xs:assert and xs:alternative, which belong to XSD 1.1.
        config.setConfigurationProperty("http://saxon.sf.net/feature/xsd-version", "1.1");
        new SchemaCompiler(config).readInlineSchema(TestDocs.parse(config, schema), null, null);
    }

    /**
     * @return true if the document is valid
     */
    boolean validate(String xml, boolean assertionsCanSeeComments) throws Exception {
        warnings.clear();
        errors.clear();
        PipelineConfiguration pipe = config.makePipelineConfiguration();
        // Errors and fatal errors both land in errors, so tests see one ordered list.
        pipe.setErrorListener(new ErrorListener() {
            public void warning(TransformerException e) { warnings.add(e); }
            public void error(TransformerException e) { errors.add(e); }
            public void fatalError(TransformerException e) { errors.add(e); }
        });
        // Keeps validation going past the first fault, so every error is collected before
        // ValidationException ends the run.
        pipe.getParseOptions().setContinueAfterValidationErrors(true);
        // The chain is built from its last stage back to its first, so each stage wraps the one
        // built before it.
        IdValidator idval = new IdValidator(new Sink(pipe));
        ConstraintChecker checker = new ConstraintChecker(idval);
        // The checker can only be created after idval exists, so idval's link back to it is set
        // afterwards.
        idval.setConstraintChecker(checker);
        AssertionTreeBuilder atb = new AssertionTreeBuilder(checker, assertionsCanSeeComments);
        // Registered under its class name so that other pipeline stages can look it up from the
        // pipeline configuration.
        pipe.setComponent(AssertionTreeBuilder.class.getName(), atb);
        // Mode 1 is the one ValidationStackTest reports as strict.
        ValidationStack val = new ValidationStack(atb, 1, null);
        val.setConstraintChecker(checker);
        XSIAttributeHandler xsi = new XSIAttributeHandler(val);
        StartTagBufferEE stb = new StartTagBufferEE(xsi);
        // The start-tag buffer wraps xsi, so both xsi and the checker receive their link to it
        // after it exists.
        xsi.setStartTagBuffer(stb);
        checker.setStartTagBuffer(stb);
        PathMaintainer pathMaintainer = new PathMaintainer(stb);
        pipe.setComponent(PathMaintainer.class.getName(), pathMaintainer);
        try {
            // Any exception other than ValidationException propagates to the test instead of
            // counting as invalid.
            TestDocs.send(config, xml, new DocumentValidator(pathMaintainer));
            return true;
        } catch (ValidationException e) {
            return false;
        }
    }

    /**
     * @return the messages of the errors reported
     */
    String errorMessages() {
        // Every message ends in a newline, so two errors give "m1\nm2\n" and no errors give an
        // empty string.
        StringBuilder sb = new StringBuilder();
        for (TransformerException e : errors) {
            sb.append(e.getMessage()).append('\n');
        }
        return sb.toString();
    }
}
