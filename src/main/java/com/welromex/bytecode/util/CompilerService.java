package com.welromex.bytecode.util;

import com.welromex.bytecode.CompiledExpression;
import com.welromex.bytecode.ExpressionCompiler;
import com.welromex.bytecode.GeneratedCode;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.Method;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Stack;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.SequenceReceiver;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.ForExpression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.iter.SingletonIterator;
import net.sf.saxon.tree.util.FastStringBuffer;
import net.sf.saxon.type.AtomicType;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.Cardinality;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.IntegerValue;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.Value;

/**
 * A CompilerService holds information on the current compilation context.
 * It wraps the Saxon Configuration and adds class-specific functionality.
 */
public class CompilerService {

    /**
     * The configuration for this compilation context
     */
    private Configuration config;


    /**
     * Flags to pass to the class writer (e.g. zero, ClassWriter.COMPUTE_FRAMES and/or ClassWriter.COMPUTE_MAXS)
     */
    private int flags = (ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);


    /**
     * A stack of methods currently being generated.
     */
    private Stack<GeneratedMethodInfo> currentMethods = new Stack<GeneratedMethodInfo>();


    /**
     * A stack of classes currently being generated.
     */
    private Stack<GeneratedClassInfo> currentClasses = new Stack<GeneratedClassInfo>();


    private HashMap<ExpressionCompiler, GeneratedExpression> addMethods = new HashMap<ExpressionCompiler, GeneratedExpression>();

    public static int tracePoint = 0;

    /**
     * Set to true if bytecode would have to be displayed particularly with a failure when compiling to bytecode
     */
    private boolean displayByteCode;

    /**
     * Create the Compiler Service object
     *
     * @param config The Configuration
     */

    public CompilerService(Configuration config) {
        this.config = config;
        // Debug mode drops COMPUTE_FRAMES, leaving ASM to compute only max stack and locals, and
        // always displays the bytecode.
        if (config.isDebugBytecode()) {
            flags = ClassWriter.COMPUTE_MAXS;
            displayByteCode = true;
        }
        if (config.isDisplayBytecode()) {
            displayByteCode = true;
        }
    }

    /**
     * Determine if the required AtomicType is represented by a Java primitive (or String)
     * in generated code, judged by the fingerprint of the type.
     *
     * @param targetType the AtomicType
     * @return true if the item type maps to a java primitive
     */

    public static boolean isLanguagePrimitiveType(AtomicType targetType) {
        // Fingerprints of the built-in atomic types that generated code represents as a Java
        // primitive or String.
        int fingerprint = targetType.getFingerprint();
        return fingerprint == 513
                || fingerprint == 514 ||
                fingerprint == 517 || fingerprint == 516 ||
                fingerprint == 631 ||
                fingerprint == 533;
    }

    /**
     * Is the output going to be displayed? Needed to diagnose compiler failures.
     *
     * @return TRUE if failed byte code is going to be displayed.
     */

    public boolean isDisplayByteCode() {
        return displayByteCode;
    }


    public void addNewMethod(ExpressionCompiler ec, Expression e) {
        addMethods.put(ec, new GeneratedExpression(ec, e));
    }


    /**
     * A GeneratedExpression pairs an expression with the compiler that generates an extra method for it.
     */
    public class GeneratedExpression {

        /**
         * Expression Compiler;
         */
        ExpressionCompiler exprCompiler;

        /**
         * Expression;
         */
        Expression expr;

        /**
         * Create a GeneratedExpression for compilation.
         *
         * @param ec Expresion Compiler.
         * @param e  Expression.
         */
        public GeneratedExpression(ExpressionCompiler ec, Expression e) {
            exprCompiler = ec;
            expr = e;
        }

        /**
         * Get Expression Compiler
         *
         * @return Expression Compiler.
         */
        public ExpressionCompiler getExpressionCompiler() {
            return exprCompiler;
        }

        /**
         * Get the Expression.
         *
         * @return Expression.
         */
        public Expression getExpression() {
            return expr;
        }

    }


    /**
     * Leaves a Value on the operand stack: a SequenceExtent when the cardinality allows many
     * items, otherwise the single item, with a null item replaced by the EmptySequence instance
     * when the cardinality allows zero.
     */
    public void compileToValueRepresentation(Expression expression) throws CannotCompileException {
        Generator ga = getCurrentGenerator();
        GeneratedMethodInfo methodInfo = getCurrentMethod();
        if (Cardinality.allowsMany(expression.getCardinality())) {
            compileToIterator(expression);
            ga.invokeStaticMethod(SequenceExtent.class, "makeSequenceExtent", SequenceIterator.class);
        } else {
            compileToItem(expression);
            if (Cardinality.allowsZero(expression.getCardinality())) {
                // The item is duplicated so the null test consumes the copy; on the null path the
                // remaining null is popped before the empty sequence is pushed, so both paths
                // leave exactly one reference at the label.
                LabelInfo nonNull = methodInfo.newLabel("nonNull");
                ga.dup();
                ga.ifNonNull(nonNull.label());
                ga.pop();
                ga.invokeStaticMethod(EmptySequence.class, "getInstance");
                methodInfo.placeLabel(nonNull);
            }
        }
    }


    /**
     * A StaticVariableInfo holds information about a static field that has been allocated to
     * the current generated class
     */

    public static class StaticVariableInfo {

        public String name;

        public Class classVar;

        public Object object;

    }

    /**
     * A StaticSubClasses records the compiled class for an expression.
     */
    public static class StaticSubClasses {

        /**
         * Name of the SubClass.
         */
        public String name;

        /**
         * Class for the Sub Class.
         */
        public Object object;

    }

    public HashMap<ObjectIdentityWrapper, StaticSubClasses> compiledClassMap = new HashMap<ObjectIdentityWrapper, StaticSubClasses>();


    public Class getCompiledClass(Object expr) {
        ObjectIdentityWrapper oiw = new ObjectIdentityWrapper(expr);

        // Lookup is by ObjectIdentityWrapper equality, so an equal expression of the same class
        // also finds the entry.
        if (compiledClassMap.get(oiw) != null) {
            return (Class) (compiledClassMap.get(oiw)).object;
        } else {
            return null;
        }
    }

    public void setCompiledClass(Object expr, Class clss) {
        StaticSubClasses staticSubClass = new StaticSubClasses();
        // The key must be an Expression, or the cast throws ClassCastException.
        staticSubClass.name = ((Expression) expr).getExpressionName();
        staticSubClass.object = clss;

        ObjectIdentityWrapper oiw = new ObjectIdentityWrapper(expr);
        compiledClassMap.put(oiw, staticSubClass);

    }


    /**
     * An ObjectIdentityWrapper is used to maintain the identity of a value as an object
     */

    private static class ObjectIdentityWrapper {

        private Object theObject;

        /**
         * Create an ObjectIdentityWrapper for the supplied (Atomic) Value
         *
         * @param obj the supplied value
         */

        public ObjectIdentityWrapper(Object obj) {
            this.theObject = obj;
        }

        /**
         * Get the wrapped object
         *
         * @return the wrapped object
         */

        public Object getObject() {
            return theObject;
        }

        /**
         * Get the hashcode of the object
         *
         * @return the hashCode
         */

        public int hashCode() {
            // StructuredQName values are hashed on URI plus local part, as they are compared.
            if (theObject instanceof StructuredQName) {
                StructuredQName sQName = (StructuredQName) theObject;
                return (sQName.getURI() + sQName.getLocalPart()).hashCode();
            } else {
                return theObject.hashCode();
            }
        }

        /**
         * The equals test requires objects of the same class; values are compared using isIdentical(),
         * other objects using equals()
         *
         * @param o2 The object to be tested for equality
         * @return true if the objects are identical
         */

        public boolean equals(Object o2) {
            // Equality requires the two wrapped objects to have exactly the same runtime class.
            // Values are compared with isIdentical, so two values that are equal but not identical
            // map to separate entries.
            if (o2 instanceof ObjectIdentityWrapper) {
                ObjectIdentityWrapper oiw2 = (ObjectIdentityWrapper) o2;
                if (oiw2.theObject.getClass() == this.theObject.getClass()) {
                    if (this.theObject instanceof Value) {
                        return (((Value) oiw2.theObject).isIdentical(((Value) this.theObject)));
                    } else {
                        return oiw2.theObject.equals(this.theObject);
                    }
                }
            }
            return false;
        }


    }


    /**
     * A GeneratedClassInfo holds information about a class being generated.
     */
    public static class GeneratedClassInfo {

        /**
         * The Class Name.
         */
        String className;

        /**
         * The superclass.
         */
        Class superclass;

        /**
         * The Class Writer.
         */
        ClassWriter cw;

        /**
         * Allocated static variables
         */
        HashMap<ObjectIdentityWrapper, StaticVariableInfo> staticVarsMap = new HashMap<ObjectIdentityWrapper, StaticVariableInfo>();

        /**
         * Get the fully qualified class name.
         *
         * @return the class name
         */
        public String getClassName() {
            return className;
        }

        /**
         * Get the class writer.
         *
         * @return the class writer
         */
        public ClassWriter getClassWriter() {
            return cw;
        }

        /**
         * Get the superclass
         */
        public Class getSuperclass() {
            return superclass;
        }

        /**
         * Set the class name.
         *
         * @param className the name of the class
         */
        public void setClassName(String className) {
            this.className = className;
        }

        /**
         * Set the superclass
         */
        public void setSuperClass(Class superclass) {
            this.superclass = superclass;
        }

        /**
         * Set the class writer.
         *
         * @param cw the class writer
         */
        public void setClassWriter(ClassWriter cw) {
            this.cw = cw;
        }

        /**
         * Get the type descriptor.
         *
         * @return type descriptor
         */
        public String getTypeDescriptor() {

            // Converts a dotted class name into a JVM descriptor; for example "a.B" becomes
            // "La/B;".
            StringBuilder newBuffer = new StringBuilder("L");
            for (int i = 0; i < className.length(); i++) {
                char c = className.charAt(i);
                newBuffer.append((c == '.') ? '/' : c);
            }
            newBuffer.append(';');
            return newBuffer.toString();
        }
    }


    private int sequenceNumber = 0;

    /**
     * Get a unique number
     *
     * @return the next number from the sequence
     */

    public int getUniqueNumber() {
        return sequenceNumber++;
    }


    /**
     * Place the current SequenceReceiver on the top of a stack. And install the new
     * SequenceReceiver as the current Receiver.
     *
     * @param ga The Generator.
     */
    public void pushNewReceiverInfo(Generator ga) {

        if (config.isDebugBytecode()) {
            ga.showObject(this, "Push receiver: ");
        }

        GeneratedMethodInfo methodInfo = getCurrentMethod();

        int newReceiverPosition = methodInfo.allocateLocal(SequenceReceiver.class);


        // A position of -1 means the method does not yet hold the receiver in a local. The
        // receiver already installed in the context is saved first so that a later popReceiverInfo
        // has a slot to restore it from.
        if (currentMethods.peek().getSequenceReceiverPosition() == -1) {

            int oldReceiverPosition = methodInfo.allocateLocal(SequenceReceiver.class);
            generateGetContext();
            ga.invokeInstanceMethod(XPathContext.class, "getReceiver");
            ga.storeLocal(oldReceiverPosition);
            currentMethods.peek().pushSequenceReceiverInfo(oldReceiverPosition);
        }

        // The new receiver is expected on the operand stack on entry; it is stored only after the
        // old receiver has been saved, because saving the old one reads the context and does not
        // disturb the value beneath it.
        ga.storeLocal(newReceiverPosition);
        generateGetContext();
        ga.loadLocal(newReceiverPosition);
        ga.invokeInstanceMethod(XPathContext.class, "setReceiver", SequenceReceiver.class);

        // Pushed last, so the new receiver is on top and the saved one sits directly below it for
        // popReceiverInfo.
        currentMethods.peek().pushSequenceReceiverInfo(newReceiverPosition);
    }


    /**
     * Remove the current SequenceReceiver from the stack and set the previous
     * SequenceReceiver as the current receiver.
     */
    public void popReceiverInfo() {
        // Popping first exposes the previous receiver position, which is then reinstalled in the
        // context. This relies on each pop matching an earlier pushNewReceiverInfo.
        currentMethods.peek().popSequenceReceiverInfo();
        generateGetContext();
        Generator ga = (currentMethods.peek()).currentGenerator;
        ga.loadLocal(currentMethods.peek().getSequenceReceiverPosition());
        ga.invokeInstanceMethod(XPathContext.class, "setReceiver", SequenceReceiver.class);

    }


    /**
     * Create a new Method Info for the method.
     *
     * @param ga                    The generator used to generate code.
     * @param contextIsArgument     Set to true if context is an argument, false if context is a variable.
     * @param contextVariablePosition The position of the context parameter or local variable.
     */

    public void pushNewMethodInfo(Generator ga, boolean contextIsArgument, int contextVariablePosition) {

        GeneratedMethodInfo methodInfo = new GeneratedMethodInfo();
        methodInfo.currentGenerator = ga;
        methodInfo.debug = config.isDebugBytecode();
        methodInfo.pushContextVariableInfo(contextVariablePosition,
                contextIsArgument);
        currentMethods.push(methodInfo);

        // When the context is an argument, the caller's receiver is cached in a local at method
        // entry, so generateGetReceiver loads that local instead of calling getReceiver each time.
        if (contextIsArgument) {
            ga.loadArg(contextVariablePosition);
            ga.invokeInstanceMethod(XPathContext.class, "getReceiver");
            int receiverPosition = methodInfo.allocateLocal(SequenceReceiver.class);
            ga.storeLocal(receiverPosition);
            currentMethods.peek().pushSequenceReceiverInfo(receiverPosition);
        }

    }


    /**
     * Initialize a New Method. The Context is stored as a Local Variable and optionally
     * the Receiver is held in a local variable too
     *
     * @param ga                   The Generator.
     * @param holdReceiverAsLocal Set to true if the receiver is to be held in a local variable.
     */
    public void initNewMethod(Generator ga, boolean holdReceiverAsLocal) {
        // Expects the context to be on the operand stack; it is stored in the context slot
        // recorded by pushNewMethodInfo, which must have been called first.
        GeneratedMethodInfo info = currentMethods.peek();
        if (holdReceiverAsLocal) {
            // The context is duplicated so one copy is stored and the other is used to fetch the
            // receiver.
            ga.dup();
            ga.storeLocal(info.getContextVariablePosition());
            ga.invokeInstanceMethod(XPathContext.class, "getReceiver");
            int receiverPosition = ga.newLocal(SequenceReceiver.class);
            ga.storeLocal(receiverPosition);
            info.pushSequenceReceiverInfo(receiverPosition);
        } else {
            ga.storeLocal(info.getContextVariablePosition());
            // A position of -1 tells generateGetReceiver and pushNewReceiverInfo to fetch the
            // receiver from the context rather than from a local.
            info.pushSequenceReceiverInfo(-1);
        }

    }


    /**
     * Create a new Class Info and push it on the stack of classes being generated.
     *
     * @param className  The name of the class.
     * @param superclass The class we will be extending.
     * @param cw         The Class writer.
     */

    public void pushNewClassInfo(String className, Class superclass, ClassWriter cw) {

        GeneratedClassInfo generatedClassInfo = new GeneratedClassInfo();
        generatedClassInfo.setClassWriter(cw);
        generatedClassInfo.setSuperClass(superclass);
        generatedClassInfo.setClassName(className);
        currentClasses.push(generatedClassInfo);

    }


    public Stack<GeneratedMethodInfo> getCurrentMethods() {
        return currentMethods;
    }


    /**
     * get the current GeneratedMethodInfo.
     *
     * @return GeneratedMethodInfo - The current GeneratedMethodInfo being generated, or null if there is none.
     */
    public GeneratedMethodInfo getCurrentMethod() {
        if (currentMethods.isEmpty()) {
            return null;
        } else {
            return currentMethods.peek();
        }
    }


    /**
     * get the current GeneratedClassInfo.
     *
     * @return GeneratedClassInfo - The current GeneratedClassInfo being generated.
     */
    public GeneratedClassInfo getCurrentClass() {
        return currentClasses.peek();
    }


    /**
     * Get the configuration
     *
     * @return the configuration used in this compilation context
     */

    public Configuration getConfiguration() {
        return config;
    }


    /**
     * get the cw flags.
     *
     * @return flags - ClassFlags.
     */
    public int getFlags() {
        return flags;
    }


    /**
     * Compile an expression to byte code. A class named after the object name
     * and the hashCode of the supplied expression is generated; it
     * inherits from GeneratedCode. A constructor calling the superclass
     * constructor is generated, followed by methods for the requested
     * evaluation modes.
     *
     * @param expr            Expression to be compiled to bytecode
     * @param objectName      Name of the Object to be compiled
     * @param evaluationModes evaluation modes.
     * @return CompiledExpression - that is the compiled expression, or null if compilation failed.
     */
    public CompiledExpression compileToByteCode(Expression expr, String objectName, int evaluationModes) {

        try {
            // create class writer
            ClassWriter cw = new ClassWriter(flags);

            Type[] exceptions = new Type[]{Type.getType(XPathException.class)};

            ClassVisitor cv = cw;
            PrintWriter pw = new PrintWriter(System.out);
            if (isDisplayByteCode()) {
                cv = new AnnotatedTraceClassVisitor(cv, pw);
            }


            // The hash is masked with 0x7FFFFFFF so it is never negative and adds no '-' to the
            // name; two expressions with the same object name and hash produce the same class
            // name.
            String className = "CE_" + makeValidJavaName(objectName) + "_" + (expr.hashCode() & 0x7FFFFFFF);


            cw.visitSource(expr.getSystemId(), null);

            // No stack map frames are required at class file version 1.5, which is why COMPUTE_MAXS
            // alone works in debug mode.
            cv.visit(Opcodes.V1_5, Opcodes.ACC_PUBLIC,
                    className,                                                      // newClassName
                    null,                                                           // signature (null means not generic)
                    "com/welromex/bytecode/GeneratedCode",                    // superClassName
                    new String[]{});                                            // interfaces array)

            pushNewClassInfo(className, GeneratedCode.class, cw);

            Method m = Method.getMethod("void <init> ()");
            Generator ga = new Generator(Opcodes.ACC_PUBLIC, m, cv, null);

            ExpressionCompiler.visitLineNumber(this, ga, expr);

            ga.loadThis();

            ga.invokeConstructor(Type.getType(GeneratedCode.class), m);

            // return from this method

            ga.returnValue();

            ga.endMethod();

            // Bit 2 requests iterate, bit 1 evaluateItem, and bit 4 process. The value 128 is
            // tested as an exact match and produces all three boolean-based methods.
            if ((evaluationModes & 2) != 0) {

            // iterate method

                m = Method.getMethod("net.sf.saxon.om.SequenceIterator iterate(net.sf.saxon.expr.XPathContext)");

                ga = new Generator(Opcodes.ACC_PUBLIC, m, cv, exceptions);

                pushNewMethodInfo(ga, true, 0);

                try {
                compileToIterator(expr);
                } catch (CannotCompileException e) {
                    if (config.isDebugBytecode()) {
                        System.err.println("Cannot compile " + objectName + ": " + e.getMessage());
                        e.printStackTrace(System.err);
                    } else if (config.isTiming()) {
                        config.getStandardErrorOutput().println("Cannot run " + objectName + " in compile mode - using interpreter");
                    }
                    return null;
                }

                ga.returnValue();

                try {
                    ga.endMethod();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("*** end method failed");
                }

                popCurrentMethodInfo();

            }

            if ((evaluationModes & 1) != 0) {

                // evaluateItem method

                m = Method.getMethod("net.sf.saxon.om.Item evaluateItem(net.sf.saxon.expr.XPathContext)");
                ga = new Generator(Opcodes.ACC_PUBLIC, m, cv, exceptions);
                pushNewMethodInfo(ga, true, 0);



                try {
                    compileToItem(expr);

                } catch (CannotCompileException e) {
                    if (config.isDebugBytecode()) {
                        System.err.println("Cannot compile " + objectName + ": " + e.getMessage());
                        e.printStackTrace(System.err);
                    } else if (config.isTiming()) {
                        config.getStandardErrorOutput().println("Cannot run " + objectName + " in compile mode - using interpreter");
                    }
                    return null;
                }



                ga.returnValue();

                try {
                    ga.endMethod();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("*** end method failed");
                }

                popCurrentMethodInfo();

                // When only evaluateItem was requested, iterate is synthesised by wrapping the
                // single item in a SingletonIterator, so callers can always iterate.
                if ((evaluationModes & 2) == 0) {

                    // add iterate method when only one value supported at run-time

                    m = Method.getMethod("net.sf.saxon.om.SequenceIterator iterate(net.sf.saxon.expr.XPathContext)");

                    ga = new Generator(Opcodes.ACC_PUBLIC, m, cv, exceptions);

                    pushNewMethodInfo(ga, true, 0);

                    ga.loadThis();
                    ga.loadArg(0);
                    ga.invokeInstanceMethod(GeneratedCode.class, "evaluateItem", XPathContext.class);
                    ga.invokeStaticMethod(SingletonIterator.class, "makeIterator", Item.class);
                    ga.returnValue();

                    try {
                        ga.endMethod();
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.err.println("*** end method failed");
                    }

                    popCurrentMethodInfo();

                }

        }

            if (evaluationModes == 128) {

                // boolean value: we write three versions of the code - boolean, item, and iterate

                m = Method.getMethod("boolean effectiveBooleanValue(net.sf.saxon.expr.XPathContext)");
                ga = new Generator(Opcodes.ACC_PUBLIC, m, cv, exceptions);
                pushNewMethodInfo(ga, true, 0);

               try {
                    compileToBoolean(expr);

                 } catch (CannotCompileException e) {
                    if (config.isDebugBytecode()) {
                        System.err.println("Cannot compile " + objectName + ": " + e.getMessage());
                        e.printStackTrace(System.err);
                    } else if (config.isTiming()) {
                        config.getStandardErrorOutput().println("Cannot run " + objectName + " in compile mode - using interpreter");
                    }
                    return null;
                }

                ga.returnValue();

                try {
                    ga.endMethod();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("*** end method failed");
                }

                popCurrentMethodInfo();

                // evaluateItem and iterate are derived from effectiveBooleanValue by boxing the
                // boolean through BooleanValue.get, so all three methods agree.
                m = Method.getMethod("net.sf.saxon.om.Item evaluateItem(net.sf.saxon.expr.XPathContext)");
                ga = new Generator(Opcodes.ACC_PUBLIC, m, cv, exceptions);

                pushNewMethodInfo(ga, true, 0);

                ga.loadThis();
                ga.loadArg(0);
                ga.invokeInstanceMethod(GeneratedCode.class, "effectiveBooleanValue", XPathContext.class);
                ga.invokeStaticMethod(BooleanValue.class, "get", boolean.class);
                ga.returnValue();

                try {
                    ga.endMethod();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("*** end method failed");
                }

                popCurrentMethodInfo();

                m = Method.getMethod("net.sf.saxon.om.SequenceIterator iterate(net.sf.saxon.expr.XPathContext)");

                ga = new Generator(Opcodes.ACC_PUBLIC, m, cv, exceptions);
                pushNewMethodInfo(ga, true, 0);

                ga.loadThis();
                ga.loadArg(0);
                ga.invokeInstanceMethod(GeneratedCode.class, "evaluateItem", XPathContext.class);
                ga.invokeStaticMethod(SingletonIterator.class, "makeIterator", Item.class);
                ga.returnValue();

                try {
                    ga.endMethod();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("*** end method failed");
                }

                popCurrentMethodInfo();

            }

            if ((evaluationModes & 4) != 0) {

                // process method supports push mode.

                m = Method.getMethod("void process(net.sf.saxon.expr.XPathContext)");

                ga = new Generator(Opcodes.ACC_PUBLIC, m, cv, exceptions);

                pushNewMethodInfo(ga, true, 0);

                ExpressionCompiler.visitLineNumber(this, ga, expr);



                try {
                    compileToPush(expr);
                } catch (CannotCompileException e) {
                    if (config.isDebugBytecode()) {
                        System.err.println("Cannot compile " + objectName + ": " + e.getMessage());
                        e.printStackTrace(System.err);
                    } else if (config.isTiming()) {
                        config.getStandardErrorOutput().println("Cannot run " + objectName + " in compile mode - using interpreter");
                    }
                    return null;
                }

                ga.returnValue();

                ga.endMethod();

                popCurrentMethodInfo();

            }

            // Extra methods registered through addNewMethod are emitted into this class once the
            // main methods are complete. The map is keyed by compiler, so a second registration
            // from the same compiler replaces the first.
            for (GeneratedExpression ge : addMethods.values()) {

                ge.getExpressionCompiler().generateMethod(this, ge.getExpression(), cv);


            }

            pw.flush();
            cv.visitEnd();

            try {
                // The class is verified before it is loaded; on failure, null is returned and the
                // caller falls back to interpretation.
                ExpressionCompiler.verify(cw, objectName, config.isDebugBytecode());
            } catch (CannotCompileException e1) {
                e1.printStackTrace();
                return null;
            }
            Class generated = makeClass(cw, className);
            GeneratedCode gc;
            try {
                gc = (GeneratedCode) generated.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
            gc.setConfiguration(config);
            return new CompiledExpression(expr, gc);
        } catch (UnsupportedOperationException e) {
            if (config.isDebugBytecode()) {
                System.err.println("Cannot compile " + objectName + ": " + e.getMessage());
                e.printStackTrace(System.err);
            } else if (config.isTiming()) {
                config.getStandardErrorOutput().println("Cannot run " + objectName + " in compile mode - using interpreter");
            }
        } catch (VerifyError e) {
            if (config.isDebugBytecode()) {
                System.err.println("Cannot compile " + objectName + ": " + e.getMessage());
                e.printStackTrace(System.err);
                throw e;
            } else if (config.isTiming()) {
                config.getStandardErrorOutput().println("Cannot run " + objectName + " in compile mode - using interpreter");
            }
        } catch (IllegalStateException e) {
            if (config.isDebugBytecode()) {
                System.err.println("Cannot compile " + objectName + ": " + e.getMessage());
                e.printStackTrace(System.err);
                throw e;
            } else if (config.isTiming()) {
                config.getStandardErrorOutput().println("Cannot run " + objectName + " in compile mode - using interpreter");
            }
        } catch (ClassFormatError e) {
            if (config.isDebugBytecode()) {
                System.err.println("Cannot compile " + objectName + ": " + e.getMessage());
                e.printStackTrace(System.err);
                throw e;
            } else if (config.isTiming()) {
                config.getStandardErrorOutput().println("Cannot run " + objectName + " in compile mode - using interpreter");
            }
            System.err.println("Warning: " + objectName + ": " + e.getMessage());
        }
        return null;
    }


    /**
     * Use the expression compiler for the specified expression to compile instructions
     * for creating an iterator over that expression.
     *
     * @param expr	The expression to be compiled
     * @throws CannotCompileException When the compilation is not supported.
     */

    public void compileToIterator(Expression expr) throws CannotCompileException {
        ExpressionCompiler comp = CompilerClassMapper.map(expr);
        comp.compileToIterator(this, expr);
    }


    /**
     * Use the expression compiler for the specified expression to compile instructions
     * for pushing a sequence to the output receiver.
     *
     * @param expr The expression to be compiled
     * @throws CannotCompileException When the compilation is not supported.
     */

    public void compileToPush(Expression expr) throws CannotCompileException {
        ExpressionCompiler comp = CompilerClassMapper.map(expr);
        comp.compileToPush(this, expr);
    }


    /**
     * Use the expression compiler for the specified expression to compile instructions
     * for creating an Item.
     *
     * @param expr The expression to be compiled
     * @throws CannotCompileException When the compilation is not supported.
     */


    public void compileToItem(Expression expr) throws CannotCompileException {
        ExpressionCompiler comp = CompilerClassMapper.map(expr);
        comp.compileToItem(this, expr);
    }


    /**
     * Use the expression compiler for the specified expression to compile instructions
     * for creating a boolean.
     *
     * @param expr The expression to be compiled
     * @throws CannotCompileException When the compilation is not supported.
     */


    public void compileToBoolean(Expression expr) throws CannotCompileException {
        ExpressionCompiler comp = CompilerClassMapper.map(expr);
        comp.compileToBoolean(this, expr);
    }


    /**
     * Ask whether the integer bounds of an expression lie within the limits of a Java int
     *
     * @param exp the expression
     * @return true if the expression returns an integer that is in range to be
     *         evaluated as a Java integer
     */

    public boolean isInRangeForInt(Expression exp) {
        // Bounds may be null when the range is unknown, which yields false. Element 0 is the lower
        // bound and element 1 the upper bound.
        IntegerValue[] bounds = exp.getIntegerBounds();
        return (bounds != null
                && bounds[0].compareTo(Integer.MIN_VALUE) >= 0
                && bounds[1].compareTo(Integer.MAX_VALUE) <= 0);
    }

    /**
     * Ask whether the integer bounds of an expression lie within the limits of a Java long
     *
     * @param exp the expression
     * @return true if the expression returns an integer that is in range to be
     *         evaluated as a Java long
     */

    public boolean isInRangeForLong(Expression exp) {
        IntegerValue[] bounds = exp.getIntegerBounds();
        return (bounds != null
                && bounds[0].compareTo(Long.MIN_VALUE) >= 0
                && bounds[1].compareTo(Long.MAX_VALUE) <= 0);
    }



    /**
     * Compile an expression to primitive types
     *
     * @param expr          The expression to be compiled
     * @param requiredClass The class of the result
     * @param onEmpty       The action to be taken if the sequence is empty
     * @throws CannotCompileException When the compilation is not supported.
     */

    public void compileToPrimitive(Expression expr, Class requiredClass, OnEmpty onEmpty)
            throws CannotCompileException {
        ExpressionCompiler comp = CompilerClassMapper.map(expr);
        comp.compileToPrimitive(this, expr, requiredClass, onEmpty);
    }

    /**
     * Test whether the expression can be compiled as a loop
     *
     * @param expr The expression to be tested
     * @return true if and only if the expression can be compiled using the compileToLoop() method
     */

    public boolean canCompileToLoop(Expression expr) {
        // Only a ForExpression is reported as loop-compilable; compileToLoop must not be called
        // for any other kind of expression.
        return (expr instanceof ForExpression);
    }


    /**
     * Compile an expression as a loop. In this case, the expression can be compiled as a loop using the supplied
     * LoopBodyGenerator taking care of the code which forms the body of the loop.
     *
     * @param expr        The expression to be compiled
     * @param bodyGen     The object responsible for generating the code of the loop body
     * @throws CannotCompileException When the compilation is not supported.
     */

    public void compileToLoop(Expression expr, LoopBodyGenerator bodyGen)
            throws CannotCompileException {
        ExpressionCompiler comp = CompilerClassMapper.map(expr);
        comp.compileToLoop(this, expr, bodyGen);
    }


    /**
     * Get the generator that is used to create the byte code.
     *
     * @return ga The Generator.
     */
    public Generator getCurrentGenerator() {
        // Throws EmptyStackException when no method is being generated, unlike getCurrentMethod,
        // which returns null.
        return (currentMethods.peek()).currentGenerator;
    }


    /**
     * pop the GeneratedMethodInfo stack, after checking the labels of the current method.
     */

    public void popCurrentMethodInfo() {

        (currentMethods.peek()).checkLabels();
        currentMethods.pop();  // current method has been popped

    }


    /**
     * generate a Context on the Top of the Stack. Which Context is dependant on the
     * value of the contextIsArgument variable.
     */

    public void generateGetContext() {

        // The context comes from an argument slot or a local slot, according to what
        // pushNewMethodInfo recorded.
        GeneratedMethodInfo methodInfo = currentMethods.peek();

        if (methodInfo.isContextVariableAnArgument()) {

            getCurrentGenerator().loadArg(methodInfo.getContextVariablePosition());

        } else {

            getCurrentGenerator().loadLocal(methodInfo.getContextVariablePosition());

        }


    }


    /**
     * generate the current SequenceReceiver on the Top of the Stack, either from its
     * local variable or by asking the context for it.
     */

    public void generateGetReceiver() {

        GeneratedMethodInfo methodInfo = currentMethods.peek();

        if (methodInfo.getSequenceReceiverPosition() == -1) {

            generateGetContext();
            Generator ga = getCurrentGenerator();
            ga.invokeInstanceMethod(XPathContext.class, "getReceiver");

        } else {
            getCurrentGenerator().loadLocal(methodInfo.getSequenceReceiverPosition());
        }


    }




    /**
     * Convert the currently-generated bytecode to a class that can be instantiated
     * as an implementation of the GeneratedCode interface.
     * @param writer the classWriter containing the class definition
     * @param className the name of the class
     */

    public Class makeClass(ClassWriter writer, String className) {

        ClassVisitor cv = writer;
        PrintWriter pw = new PrintWriter(System.out);
        if (isDisplayByteCode()) {
            cv = new AnnotatedTraceClassVisitor(cv, pw);
        }

        // A mismatch is only reported; the static fields of the class on top of the stack are
        // still used.
        if (!getCurrentClass().className.equals(className)) {
            System.err.println(getCurrentClass().className + " != " + className);
        }

        // public static fields, assigned after the class has been loaded
        for (StaticVariableInfo staticVar : getCurrentClass().staticVarsMap.values()) {
            // The fields are written with no initial value because they are assigned by reflection
            // after the class is loaded.
            cv.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, staticVar.name, Type.getType(staticVar.classVar).getDescriptor(), null, null).visitEnd();
        }

        pw.flush();
        cv.visitEnd();

        byte[] classFile = writer.toByteArray();

        ClassLoader myClassLoader = Configuration.getPlatform().getClassLoaderForGeneratedClass(className, classFile, getConfiguration(), this.getClass());

        Class myClass;

        try {
            myClass = myClassLoader.loadClass(className);
            // Creating an instance forces the class to initialise before its static fields are set
            // by reflection.
            myClass.newInstance();

            for (StaticVariableInfo staticVar : getCurrentClass().staticVarsMap.values()) {
                myClass.getField(staticVar.name).set(null, staticVar.object);
            }

        } catch (Exception e) {
            throw new AssertionError(e);
        }

        // The class info is popped only on success; when loading throws, the AssertionError leaves
        // it on the stack.
        currentClasses.pop();

        return myClass;

    }



    /**
     * Returns the existing field record when an equal value has already been allocated in the
     * current class, so each distinct constant becomes exactly one static field. Names are made
     * unique by the running sequence number; for example a String gets a name such as "nString7".
     */
    public StaticVariableInfo allocateStaticVariableInfo(Object value) {
        ObjectIdentityWrapper oiw = new ObjectIdentityWrapper(value);
        if (getCurrentClass().staticVarsMap.get(oiw) != null) {
            return getCurrentClass().staticVarsMap.get(oiw);
        }
        String name = value.getClass().getSimpleName();

        // Array simple names end in "[]", which is not legal in a field name, so the brackets are
        // dropped; for example "int[]" becomes "nint3".
        if (value.getClass().getSimpleName().endsWith("[]")) {
            name = "n" + name.substring(0, name.length() - 2) + getUniqueNumber();
            
        } else {
            name = "n" + name + getUniqueNumber();
        }


        StaticVariableInfo staticVariableInfo = new StaticVariableInfo();
        staticVariableInfo.name = name;
        Class staticClass = value.getClass();
        // The field type walks up past classes whose names start with "gen_", to a superclass that
        // is presumably reachable by name from the class being generated.
        while (staticClass.getName().startsWith("gen_")) {
            staticClass = staticClass.getSuperclass();
        }
        staticVariableInfo.classVar = staticClass;
        staticVariableInfo.object = value;
        getCurrentClass().staticVarsMap.put(oiw, staticVariableInfo);
        return staticVariableInfo;
    }


          private void appendJavaName(String local, FastStringBuffer sb) {
        for (int i=0; i<local.length(); i++) {
            char c = local.charAt(i);
            // '/' becomes "_Slash_" so it stays distinguishable from other replaced characters,
            // all of which become '_'. For example "a/b-c" becomes "a_Slash_b_c".
            if (!Character.isJavaIdentifierPart(c)) {
                if (c == '/') {
                    sb.append("_Slash_");
                } else {
                    sb.append('_');
                }
            } else {
                sb.append(c);
            }
        }
    }

    /**
     * Convert a string to a valid Java name (by replacing invalid characters with '_')
     *
     * @param name The string to be converted
     * @return a version of the string suitable for inclusion in a Java program
     */

    public String makeValidJavaName(String name) {
        FastStringBuffer sb = new FastStringBuffer(name.length());
        appendJavaName(name, sb);
        return sb.toString();
    }


}
