package com.welromex.expr;

import net.sf.saxon.expr.Expression;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.type.ListType;

/**
 * The expression <code>operand castable as T</code> where T is a list type: true when every token
 * of the operand's string value is valid for the item type.
 */
public class CastableToList extends CastableToSimpleType {

    public CastableToList(Expression operand, ListType targetType, boolean allowEmpty, NamespaceResolver nsResolver) {
        super(operand, targetType, allowEmpty, nsResolver);
    }

    public ListType getTargetType() {
        return (ListType) targetType;
    }
}
