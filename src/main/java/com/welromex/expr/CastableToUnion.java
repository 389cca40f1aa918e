package com.welromex.expr;

import com.welromex.schema.UserUnionType;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.om.NamespaceResolver;

/**
 * The expression <code>operand castable as T</code> where T is a union type: true when a member
 * type accepts the operand's string value.
 */
public class CastableToUnion extends CastableToSimpleType {

    public CastableToUnion(Expression operand, UserUnionType targetType, boolean allowEmpty,
                           NamespaceResolver nsResolver) {
        super(operand, targetType, allowEmpty, nsResolver);
    }

    public UserUnionType getTargetType() {
        return (UserUnionType) targetType;
    }
}
