package com.welromex.schema;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sf.saxon.lib.ConversionRules;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.ListType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.ValidationFailure;
import net.sf.saxon.value.Whitespace;

/**
 * A list type defined in a schema: a whitespace-separated list of values of its item type.
 */
public class UserListType extends UserSimpleType implements ListType {

    private SimpleType itemType;

    public SimpleType getItemType() {
        return itemType;
    }

    public void setItemType(SimpleType itemType) {
        this.itemType = itemType;
    }

    public boolean isNamespaceSensitive() {
        return itemType.isNamespaceSensitive();
    }

    private static List<String> tokens(CharSequence value) {
        String s = Whitespace.collapseWhitespace(value).toString();
        return s.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(s.split(" "));
    }

    /** @return null if every token is valid for the item type, else the first failure */

    public ValidationFailure validateContent(CharSequence value, NamespaceResolver resolver, ConversionRules rules) {
        for (String token : tokens(value)) {
            ValidationFailure failure = itemType.validateContent(token, resolver, rules);
            if (failure != null) {
                return failure;
            }
        }
        return null;
    }

    /** @return the typed values of the tokens; an invalid token throws when the iterator reaches it */

    public SequenceIterator getTypedValue(CharSequence value, final NamespaceResolver resolver,
                                          final ConversionRules rules) {
        final Iterator<String> tokens = tokens(value).iterator();
        return new SequenceIterator() {
            private SequenceIterator current;

            public Item next() throws XPathException {
                Item item = current == null ? null : current.next();
                while (item == null && tokens.hasNext()) {
                    current = itemType.getTypedValue(tokens.next(), resolver, rules);
                    item = current.next();
                }
                return item;
            }
        };
    }
}
