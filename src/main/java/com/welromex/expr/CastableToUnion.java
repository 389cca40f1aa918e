package com.welromex.expr;

import com.welromex.schema.UserUnionType;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.BooleanValue;

/**
 * The expression <code>operand castable as T</code> where T is a union type: true when a member
 * type accepts the operand's string value.
 */
public class CastableToUnion extends Expression {

    private final Expression operand;

    private final UserUnionType targetType;

    private final boolean allowEmpty;

    private final NamespaceResolver nsResolver;

    /**
     * @param operand    the value to test
     * @param targetType the union type
     * @param allowEmpty the result when the operand is empty
     * @param nsResolver resolves prefixes in QName values, or null
     */
    public CastableToUnion(Expression operand, UserUnionType targetType, boolean allowEmpty, NamespaceResolver nsResolver) {
        this.operand = operand;
        this.targetType = targetType;
        this.allowEmpty = allowEmpty;
        this.nsResolver = nsResolver;
    }

    public Expression getBaseExpression() {
        return operand;
    }

    public UserUnionType getTargetType() {
        return targetType;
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
            targetType.getTypedValue(item.getStringValueCS(), nsResolver,
                    context.getConfiguration().getConversionRules()).next();
            return true;
        } catch (XPathException e) {
            return false;
        }
    }

    public Item evaluateItem(XPathContext context) throws XPathException {
        return BooleanValue.get(effectiveBooleanValue(context));
    }
}
