/*
 * Derives item, iterator and push code from compileToBoolean, so each generated path starts from a
 * Java boolean on the operand stack. compileToItem turns that boolean into a BooleanValue,
 * compileToIterator wraps the item in a singleton iterator, and compileToPush appends the item to
 * the current receiver; primitive and loop modes stay as inherited and throw.
 */
package com.welromex.bytecode;

import com.welromex.bytecode.util.CannotCompileException;
import com.welromex.bytecode.util.CompilerService;
import com.welromex.bytecode.util.Generator;

import net.sf.saxon.event.SequenceReceiver;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.tree.iter.SingletonIterator;
import net.sf.saxon.value.BooleanValue;

/**
 * A compiler for an expression whose value is a single boolean: the other evaluation modes are
 * derived from <code>compileToBoolean</code>.
 */
public abstract class ToBooleanCompiler extends ExpressionCompiler {

    @Override
    public void compileToItem(CompilerService compiler, Expression exp) throws CannotCompileException {
        compileToBoolean(compiler, exp);
        compiler.getCurrentGenerator().invokeStaticMethod(BooleanValue.class, "get", boolean.class);
    }

    @Override
    public void compileToIterator(CompilerService compiler, Expression exp) throws CannotCompileException {
        compileToItem(compiler, exp);
        compiler.getCurrentGenerator().invokeStaticMethod(SingletonIterator.class, "makeIterator", Item.class);
    }

    @Override
    public void compileToPush(CompilerService compiler, Expression exp) throws CannotCompileException {
        Generator gen = compiler.getCurrentGenerator();
        // The receiver is pushed first so that it lies below the item and the two int arguments
        // when append is invoked on it; pushing it after the item would leave the operands in the
        // wrong order for the call.
        compiler.generateGetReceiver();
        compileToItem(compiler, exp);
        gen.push(0);
        gen.push(NodeInfo.ALL_NAMESPACES);
        gen.invokeInstanceMethod(SequenceReceiver.class, "append", Item.class, int.class, int.class);
    }
}
