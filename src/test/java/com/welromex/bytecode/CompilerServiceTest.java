/*
 * Checks that CompilerService.compileToByteCode turns an expression into a CompiledExpression for
 * a given set of mode flags. Each compiled result is then driven through evaluateItem, iterate,
 * process or effectiveBooleanValue and compared with the value the source expression denotes. All
 * tests share one configuration and one major XPath context made from a Controller on it. The last
 * test covers an expression the service cannot compile, where null comes back instead.
 */
package com.welromex.bytecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.welromex.bytecode.util.CompilerService;
import com.welromex.config.EnterpriseConfiguration;
import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.event.Sink;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.Literal;
import net.sf.saxon.expr.StringLiteral;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.StringValue;
import org.junit.Test;

/** Compiling expressions to bytecode in each evaluation mode, and evaluating the result. */
public class CompilerServiceTest {

    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own configuration
     * and context.
     */
    private final Configuration config = new EnterpriseConfiguration();

    private final XPathContextMajor context = new Controller(config).newXPathContext();

    /**
     * Fails the test at once if compilation fell back and returned null rather than a
     * CompiledExpression, so every caller can rely on getting compiled code.
     */
    private Expression compile(Expression exp, int modes) {
        Expression compiled = new CompilerService(config).compileToByteCode(exp, "test", modes);
        assertTrue(compiled instanceof CompiledExpression);
        return compiled;
    }

    @Test
    public void itemModeEvaluatesAndDerivesIterate() throws Exception {
        // Only flag 1 is requested, yet iterate must still yield the single item "abc" and then
        // null.
        Expression compiled = compile(new StringLiteral("abc"), 1);
        assertEquals("abc", compiled.evaluateItem(context).getStringValue());
        SequenceIterator iter = compiled.iterate(context);
        assertEquals("abc", iter.next().getStringValue());
        assertNull(iter.next());
    }

    @Test
    public void iteratorModeDeliversEveryItem() throws Exception {
        // A two-item sequence literal compiled with flag 2 must give "a", then "b", then null, in
        // that order.
        Literal pair = new Literal(new SequenceExtent(new Item[]{new StringValue("a"), new StringValue("b")}));
        SequenceIterator iter = compile(pair, 2).iterate(context);
        assertEquals("a", iter.next().getStringValue());
        assertEquals("b", iter.next().getStringValue());
        assertNull(iter.next());
    }

    @Test
    public void pushModeWritesToTheContextReceiver() throws Exception {
        final StringBuilder out = new StringBuilder();
        // This Sink keeps only the string value of each appended item, so the output shows exactly
        // what process sent to the context receiver.
        context.setReceiver(new Sink(config.makePipelineConfiguration()) {
            public void append(Item item, int locationId, int copyNamespaces) {
                out.append(item.getStringValue());
            }
        });
        compile(new StringLiteral("pushed"), 4).process(context);
        assertEquals("pushed", out.toString());
    }

    @Test
    public void booleanModeDerivesItemAndIterate() throws Exception {
        // The empty string has effective boolean value false. assertSame shows that evaluateItem
        // and the first item of iterate return the BooleanValue.FALSE singleton rather than the
        // string itself. The non-empty "x" then gives true.
        Expression compiled = compile(new StringLiteral(""), 128);
        assertFalse(compiled.effectiveBooleanValue(context));
        assertSame(BooleanValue.FALSE, compiled.evaluateItem(context));
        assertSame(BooleanValue.FALSE, compiled.iterate(context).next());
        assertTrue(compile(new StringLiteral("x"), 128).effectiveBooleanValue(context));
    }

    @Test
    public void anExpressionWithNoCompilerFallsBackToTheInterpreter() {
        // The anonymous Expression overrides nothing, and with flags 1 | 2, that is 3, the service
        // returns null.
        assertNull(new CompilerService(config).compileToByteCode(new Expression() {}, "test", 1 | 2));
        // item mode alone falls back at once, with no unverifiable method built and reported
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // System.err is swapped for a buffer and put back in finally, so later tests still write
        // to the real stream even if the assertion fails.
        PrintStream saved = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            assertNull(new CompilerService(config).compileToByteCode(new Expression() {}, "test", 1));
        } finally {
            System.setErr(saved);
        }
        // An empty buffer shows the fallback printed nothing to standard error.
        assertEquals("", err.toString());
    }
}
