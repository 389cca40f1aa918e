/*
 * Checks which compiler class CompilerClassMapper.map picks for several expressions, and that it
 * refuses an expression it has no compiler for.
 */
package com.welromex.bytecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welromex.bytecode.util.CannotCompileException;
import com.welromex.bytecode.util.CompilerClassMapper;
import com.welromex.expr.JavaExtensionFunctionCall;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.StringLiteral;
import net.sf.saxon.functions.IntegratedFunction;
import net.sf.saxon.functions.IntegratedFunctionCall;
import net.sf.saxon.functions.IntegratedFunctionDefinition;
import net.sf.saxon.functions.IsWholeNumber;
import net.sf.saxon.functions.ItemAt;
import org.junit.Test;

/** The choice of compiler for each kind of expression. */
public class CompilerClassMapperTest {

    /**
     * Returns the class of the chosen compiler rather than the compiler itself, so the assertions
     * compare classes.
     */
    private static Class mapped(Expression exp) throws CannotCompileException {
        return CompilerClassMapper.map(exp).getClass();
    }

    /**
     * Wraps a function definition in an IntegratedFunction and then in a call, the form in which
     * map sees integrated functions.
     */
    private static Expression call(IntegratedFunctionDefinition definition) {
        return new IntegratedFunctionCall(new IntegratedFunction(definition));
    }

    @Test
    public void registeredClassAndFallbacks() throws Exception {
        assertEquals(LiteralCompiler.class, mapped(new StringLiteral("a")));
        // An anonymous subclass still maps to the same compiler.
        assertEquals(JavaExtensionFunctionCallCompiler.class, mapped(new JavaExtensionFunctionCall() {}));
        assertEquals(ItemAtCompiler.class, mapped(call(new ItemAt())));
        assertEquals(IsWholeNumberCompiler.class, mapped(call(new IsWholeNumber())));
        // A definition with no compiler of its own falls back to CallableExpressionCompiler.
        assertEquals(CallableExpressionCompiler.class, mapped(call(new IntegratedFunctionDefinition())));
    }

    @Test
    public void anyOtherExpressionCannotCompile() {
        try {
            CompilerClassMapper.map(new Expression() {});
            // Reached only when map returns instead of throwing CannotCompileException.
            fail();
        } catch (CannotCompileException expected) {
        }
    }
}
