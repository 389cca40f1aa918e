package com.welromex.bytecode.util;

import java.io.PrintWriter;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.util.TraceClassVisitor;

/**
 * Prints a listing of the generated class through ASM's (final) TraceClassVisitor, including the
 * notes that the expression compilers add with <code>ExpressionCompiler.visitAnnotation</code>.
 */
public class AnnotatedTraceClassVisitor extends ClassVisitor {

    /**
     * @param cv the visitor to which the class is passed on
     * @param pw where the listing is printed
     */
    public AnnotatedTraceClassVisitor(ClassVisitor cv, PrintWriter pw) {
        super(Opcodes.ASM9, new TraceClassVisitor(cv, pw));
    }
}
