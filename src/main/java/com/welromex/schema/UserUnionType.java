/*
 * Validates a union value against the member types in list order: the first member whose
 * validateContent returns null decides both that the value is valid and, in getTypedValue, which
 * member supplies its typed value. Both methods go through getMatchingMember, so they pick the
 * same member.
 */
package com.welromex.schema;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.lib.ConversionRules;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.type.ValidationFailure;

/**
 * A union type defined in a schema: a value is valid if it is valid for one of the member types, and
 * takes its typed value from the first such member.
 */
public class UserUnionType extends UserSimpleType {

    /**
     * Members in the order they are tried; with none, every value fails.
     */
    private final List<SimpleType> memberTypes = new ArrayList<SimpleType>();

    /**
     * Returns the list itself, not a copy, so changes made through it change the type.
     */
    public List<SimpleType> getMemberTypes() {
        return memberTypes;
    }

    public boolean isNamespaceSensitive() {
        for (SimpleType member : memberTypes) {
            if (member.isNamespaceSensitive()) {
                return true;
            }
        }
        return false;
    }

    private SimpleType getMatchingMember(CharSequence value, NamespaceResolver resolver, ConversionRules rules) {
        for (SimpleType member : memberTypes) {
            if (member.validateContent(value, resolver, rules) == null) {
                return member;
            }
        }
        return null;
    }

    public ValidationFailure validateContent(CharSequence value, NamespaceResolver resolver, ConversionRules rules) {
        return getMatchingMember(value, resolver, rules) != null ? null : new ValidationFailure(
                "The value \"" + value + "\" is not valid for any member of the union type " + getDisplayName());
    }

    public SequenceIterator getTypedValue(CharSequence value, NamespaceResolver resolver, ConversionRules rules)
            throws ValidationException {
        SimpleType member = getMatchingMember(value, resolver, rules);
        if (member == null) {
            // No member accepts the value, so validateContent returns its failure rather than
            // null.
            throw validateContent(value, resolver, rules).makeException();
        }
        return member.getTypedValue(value, resolver, rules);
    }
}
