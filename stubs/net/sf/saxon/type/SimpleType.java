// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

import net.sf.saxon.lib.ConversionRules;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.SequenceIterator;

/** A simple type: atomic, list or union. */
public interface SimpleType extends SchemaType {
    boolean isNamespaceSensitive();
    /** @return null if the value is valid, else the failure */
    ValidationFailure validateContent(CharSequence value, NamespaceResolver resolver, ConversionRules rules);
    /** @return the typed values of a valid lexical value */
    SequenceIterator getTypedValue(CharSequence value, NamespaceResolver resolver, ConversionRules rules)
            throws ValidationException;
}