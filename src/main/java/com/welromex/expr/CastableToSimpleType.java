package com.welromex.expr;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.value.BooleanValue;

/**
 * The expression <code>operand castable as T</code> where T is a list or union type: true when the
 * operand's string value is valid for T, that is, when all its typed values can be read.
 */
public abstract class CastableToSimpleType extends Expression {

    private final Expression operand;

    protected final SimpleType targetType;

    private final boolean allowEmpty;

    private final NamespaceResolver nsResolver;

    /**
     * @param operand    the value to test
     * @param targetType the list or union type
     * @param allowEmpty the result when the operand is empty
     * @param nsResolver resolves prefixes in QName values, or null
     */
    protected CastableToSimpleType(Expression operand, SimpleType targetType, boolean allowEmpty,
                                   NamespaceResolver nsResolver) {
        this.operand = operand;
        this.targetType = targetType;
        this.allowEmpty = allowEmpty;
        this.nsResolver = nsResolver;
    }

    public Expression getBaseExpression() {
        return operand;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public NamespaceResolver getNamespaceResolver() {
        return nsResolver;
    }

    public boolean effectiveBooleanValue(XPathContext context) throws XPathException {
        Item item = operand.evaluateItem(context);
        if (item == null) {
            return allowEmpty;
        }
        try {
            SequenceIterator values = targetType.getTypedValue(item.getStringValueCS(), nsResolver,
                    context.getConfiguration().getConversionRules());
            while (values.next() != null) {
            }
            return true;
        } catch (XPathException e) {
            return false;
        }
    }

    public Item evaluateItem(XPathContext context) throws XPathException {
        return BooleanValue.get(effectiveBooleanValue(context));
    }
}
