/*
 * Compiles castable-as-list and castable-as-union expressions to bytecode and checks each compiled
 * answer against the interpreted one. type reads an inline schema into the configuration and looks
 * up a named simple type by fingerprint. castable compiles the expression, asserts that a compiled
 * class came back, and evaluates both forms in fresh contexts.
 */
package com.welromex.bytecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.welromex.TestDocs;
import com.welromex.bytecode.util.CompilerService;
import com.welromex.config.EnterpriseConfiguration;
import com.welromex.expr.CastableToList;
import com.welromex.expr.CastableToUnion;
import com.welromex.schema.SchemaCompiler;
import com.welromex.schema.UserUnionType;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.Literal;
import net.sf.saxon.expr.StringLiteral;
import net.sf.saxon.type.ListType;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.value.EmptySequence;
import org.junit.Test;

/** castable as a list or union type of a schema, compiled to bytecode. */
public class CastableCompilerTest {

    private final EnterpriseConfiguration config = new EnterpriseConfiguration();

    private SchemaType type(String name) throws Exception {
        // Declares ints, a list of xs:integer, and intOrBool, a union of xs:integer and
        // xs:boolean, in the namespace urn:t.
        new SchemaCompiler(config).readInlineSchema(TestDocs.parse(config,
                "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t'>"
                + "<xs:simpleType name='ints'><xs:list itemType='xs:integer'/></xs:simpleType>"
                + "<xs:simpleType name='intOrBool'><xs:union memberTypes='xs:integer xs:boolean'/></xs:simpleType>"
                + "</xs:schema>"), null, null);
        return config.getSchemaType(config.getNamePool().getFingerprint("urn:t", name));
    }

    /** The compiled answer, checked against the interpreter's. */
    private boolean castable(Expression exp) throws Exception {
        Expression compiled = new CompilerService(config).compileToByteCode(exp, "castable", 128);
        // Makes the test fail when compileToByteCode returns anything other than a
        // CompiledExpression, so the comparison below really tests compiled code.
        assertTrue(compiled instanceof CompiledExpression);
        boolean result = compiled.effectiveBooleanValue(new net.sf.saxon.Controller(config).newXPathContext());
        assertEquals(exp.effectiveBooleanValue(new net.sf.saxon.Controller(config).newXPathContext()), result);
        return result;
    }

    @Test
    public void castableAsList() throws Exception {
        ListType ints = (ListType) type("ints");
        // The value collapses to 1 22 333, three integers, so the cast succeeds. In the next line,
        // two is not an integer.
        assertTrue(castable(new CastableToList(new StringLiteral(" 1 22  333 "), ints, false, null)));
        assertEquals(false, castable(new CastableToList(new StringLiteral("1 two 3"), ints, false, null)));
        Literal empty = new Literal(EmptySequence.getInstance());
        // The empty sequence is castable only when the third argument is true, as these two
        // assertions require.
        assertEquals(true, castable(new CastableToList(empty, ints, true, null)));
        assertEquals(false, castable(new CastableToList(empty, ints, false, null)));
    }

    @Test
    public void castableAsUnion() throws Exception {
        UserUnionType intOrBool = (UserUnionType) type("intOrBool");
        // true fails as an integer but passes as the boolean member, so the union accepts it.
        // maybe fits neither member.
        assertTrue(castable(new CastableToUnion(new StringLiteral("true"), intOrBool, false, null)));
        assertEquals(false, castable(new CastableToUnion(new StringLiteral("maybe"), intOrBool, false, null)));
        Literal empty = new Literal(EmptySequence.getInstance());
        assertEquals(true, castable(new CastableToUnion(empty, intOrBool, true, null)));
        assertEquals(false, castable(new CastableToUnion(empty, intOrBool, false, null)));
    }

    @Test
    public void displayedBytecodeShowsTheNotes() throws Exception {
        UserUnionType intOrBool = (UserUnionType) type("intOrBool");
        config.setDisplayBytecode(true);
        ByteArrayOutputStream listing = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Captures standard output, where the listing is expected to appear. The finally block
        // restores it even if castable throws, so later tests print normally.
        System.setOut(new PrintStream(listing, true));
        try {
            castable(new CastableToUnion(new StringLiteral("1"), intOrBool, false, null));
        } finally {
            System.setOut(out);
        }
        // The listing must carry both of these note comments.
        assertTrue(listing.toString().contains("// CastableToUnion-boolean"));
        assertTrue(listing.toString().contains("// Catch"));
    }
}
