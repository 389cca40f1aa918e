package com.welromex.bytecode;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

/**
 * An expression compiled to bytecode: it evaluates through the generated code, in the modes it
 * was compiled for.
 */
public class CompiledExpression extends Expression {

    private final Expression expression;

    private final GeneratedCode code;

    /**
     * @param expression the expression that was compiled
     * @param code       an instance of the class generated for it
     */
    public CompiledExpression(Expression expression, GeneratedCode code) {
        this.expression = expression;
        this.code = code;
    }

    public int getCardinality() {
        return expression.getCardinality();
    }

    public Item evaluateItem(XPathContext context) throws XPathException {
        return code.evaluateItem(context);
    }

    public SequenceIterator iterate(XPathContext context) throws XPathException {
        return code.iterate(context);
    }

    public boolean effectiveBooleanValue(XPathContext context) throws XPathException {
        return code.effectiveBooleanValue(context);
    }

    public void process(XPathContext context) throws XPathException {
        code.process(context);
    }
}
