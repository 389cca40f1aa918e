package com.welromex.bytecode.util;

import java.io.PrintStream;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;

/**
 * Generates the code of one method, adding to ASM's GeneratorAdapter the forms that take Java
 * classes and labels with their bookkeeping.
 */
public class Generator extends GeneratorAdapter {

    /**
     * Start a method of the class written by the class visitor.
     *
     * @param access     the access flags
     * @param method     the name and descriptor
     * @param cv         the class visitor
     * @param exceptions the declared exceptions, or null
     */
    public Generator(int access, Method method, ClassVisitor cv, Type[] exceptions) {
        super(Opcodes.ASM9, cv.visitMethod(access, method.getName(), method.getDescriptor(), null,
                internalNames(exceptions)), access, method.getName(), method.getDescriptor());
        visitCode();
    }

    private static String[] internalNames(Type[] types) {
        if (types == null) {
            return null;
        }
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].getInternalName();
        }
        return names;
    }

    /**
     * Check that the value on the stack is an instance of the class (CHECKCAST).
     */
    public void checkClass(Class type) {
        checkCast(Type.getType(type));
    }

    public void goTo(LabelInfo label) {
        goTo(label.label());
    }

    /**
     * @return a new local variable holding values of the class
     */
    public int newLocal(Class type) {
        return newLocal(Type.getType(type));
    }

    public void visitTryCatchBlock(LabelInfo start, LabelInfo end, LabelInfo handler, String type) {
        visitTryCatchBlock(start.label(), end.label(), handler.label(), type);
    }

    /**
     * Call a public instance method, found by reflection, on the object below its arguments.
     *
     * @throws AssertionError if there is no such method
     */
    public void invokeInstanceMethod(Class owner, String name, Class... argumentTypes) {
        Method method = findMethod(owner, name, argumentTypes);
        if (owner.isInterface()) {
            invokeInterface(Type.getType(owner), method);
        } else {
            invokeVirtual(Type.getType(owner), method);
        }
    }

    /**
     * Call a public static method, found by reflection.
     *
     * @throws AssertionError if there is no such method
     */
    public void invokeStaticMethod(Class owner, String name, Class... argumentTypes) {
        invokeStatic(Type.getType(owner), findMethod(owner, name, argumentTypes));
    }

    private static Method findMethod(Class owner, String name, Class... argumentTypes) {
        try {
            return Method.getMethod(owner.getMethod(name, argumentTypes));
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Generate code that prints the message and the object on top of the stack to System.err,
     * leaving the stack as it was.
     */
    public void showObject(CompilerService compiler, String message) {
        Type printStream = Type.getType(PrintStream.class);
        dup();
        getStatic(Type.getType(System.class), "err", printStream);
        dup();
        push(message);
        invokeVirtual(printStream, Method.getMethod("void print(String)"));
        swap();
        invokeVirtual(printStream, Method.getMethod("void println(Object)"));
    }
}
