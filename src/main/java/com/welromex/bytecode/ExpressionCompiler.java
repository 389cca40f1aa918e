package com.welromex.bytecode;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.welromex.bytecode.util.CannotCompileException;
import com.welromex.bytecode.util.CompilerService;
import com.welromex.bytecode.util.Generator;
import com.welromex.bytecode.util.LoopBodyGenerator;
import com.welromex.bytecode.util.OnEmpty;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;
import org.objectweb.asm.util.CheckClassAdapter;
import org.objectweb.asm.util.TraceMethodVisitor;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.XPathContext;

/**
 * Generates bytecode for one kind of expression. This base class compiles every evaluation mode
 * into a call on the expression's own evaluation method: the expression object is held in a
 * static field of the generated class. Subclasses generate specific code for some modes.
 */
public class ExpressionCompiler {

    /**
     * Record the line number of the expression at the current position of the code.
     */
    public static void visitLineNumber(CompilerService compiler, Generator ga, Expression expr) {
        if (expr.getLineNumber() > 0) {
            ga.visitLineNumber(expr.getLineNumber(), ga.mark());
        }
    }

    /**
     * Verify the generated class with ASM's analyzer.
     *
     * @param debug if true, the verifier's report is printed when verification fails
     * @throws CannotCompileException if the class does not verify
     */
    public static void verify(ClassWriter cw, String objectName, boolean debug) throws CannotCompileException {
        StringWriter report = new StringWriter();
        CheckClassAdapter.verify(new ClassReader(cw.toByteArray()), ExpressionCompiler.class.getClassLoader(),
                false, new PrintWriter(report));
        if (report.getBuffer().length() > 0) {
            if (debug) {
                System.err.println(report);
            }
            throw new CannotCompileException("Generated code for " + objectName + " does not verify");
        }
    }

    /**
     * Add a note to the listing of the current method, when bytecode is displayed. The code and
     * the operand stack are not changed.
     */
    public void visitAnnotation(CompilerService compiler, String note) {
        MethodVisitor mv = compiler.getCurrentGenerator().getDelegate();
        if (mv instanceof TraceMethodVisitor) {
            ((TraceMethodVisitor) mv).p.getText().add("    // " + note + "\n");
        }
    }

    /**
     * Push a constant held in a static field of the generated class.
     */
    public void allocateStatic(CompilerService compiler, Object value) {
        CompilerService.StaticVariableInfo info = compiler.allocateStaticVariableInfo(value);
        compiler.getCurrentGenerator().getStatic(Type.getObjectType(compiler.getCurrentClass().getClassName()),
                info.name, Type.getType(info.classVar));
    }

    /**
     * Push the expression and the context, and call the expression's evaluation method.
     */
    private void invokeOwnMethod(CompilerService compiler, Expression exp, String name) {
        allocateStatic(compiler, exp);
        compiler.generateGetContext();
        compiler.getCurrentGenerator().invokeInstanceMethod(Expression.class, name, XPathContext.class);
    }

    /**
     * Leave a SequenceIterator over the value on the stack.
     */
    public void compileToIterator(CompilerService compiler, Expression exp) throws CannotCompileException {
        invokeOwnMethod(compiler, exp, "iterate");
    }

    /**
     * Leave the Item, or null, on the stack.
     */
    public void compileToItem(CompilerService compiler, Expression exp) throws CannotCompileException {
        invokeOwnMethod(compiler, exp, "evaluateItem");
    }

    /**
     * Leave the effective boolean value on the stack.
     */
    public void compileToBoolean(CompilerService compiler, Expression exp) throws CannotCompileException {
        invokeOwnMethod(compiler, exp, "effectiveBooleanValue");
    }

    /**
     * Write the value to the context's receiver.
     */
    public void compileToPush(CompilerService compiler, Expression exp) throws CannotCompileException {
        invokeOwnMethod(compiler, exp, "process");
    }

    /**
     * Leave a Java primitive value on the stack: not supported by this compiler.
     */
    public void compileToPrimitive(CompilerService compiler, Expression exp, Class requiredClass, OnEmpty onEmpty)
            throws CannotCompileException {
        throw new CannotCompileException(exp);
    }

    /**
     * Generate a loop over the value: not supported by this compiler.
     */
    public void compileToLoop(CompilerService compiler, Expression exp, LoopBodyGenerator bodyGen)
            throws CannotCompileException {
        throw new CannotCompileException(exp);
    }

    /**
     * Generate the extra method registered with <code>CompilerService.addNewMethod</code>: none here.
     */
    public void generateMethod(CompilerService compiler, Expression exp, ClassVisitor cv) {
    }
}
