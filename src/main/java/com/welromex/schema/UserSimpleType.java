package com.welromex.schema;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.sf.saxon.lib.ConversionRules;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.SchemaException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.type.ValidationFailure;
import net.sf.saxon.value.Whitespace;

/**
 * A simple type defined in a schema: an atomic type derived by restriction of its base type with the
 * facets enumeration, pattern, minInclusive and maxInclusive. Subclasses are the list and union types.
 */
public class UserSimpleType extends UserDefinedType implements SimpleType {

    private static final String[][] ESCAPES = {{"\\i", "[\\p{L}_:]"}, {"\\I", "[^\\p{L}_:]"},
        {"\\c", "[\\p{L}\\p{N}_.:\\-]"}, {"\\C", "[^\\p{L}\\p{N}_.:\\-]"}, {"\\d", "\\p{Nd}"}, {"\\D", "\\P{Nd}"}};

    private final List<String[]> facets = new ArrayList<String[]>();
    private final List<Pattern> patterns = new ArrayList<Pattern>();

    /**
     * @return null if the type is derived from the base, or from a member of a union base, by derivations
     * that the block allows; else the reason why not
     */

    public static String isTypeDerivationOK(SimpleType derived, SchemaType base, int block) {
        String error = derivationError(derived, base, block);
        if (error != null && base instanceof UserUnionType) {
            for (SimpleType member : ((UserUnionType) base).getMemberTypes()) {
                if (isTypeDerivationOK(derived, member, block) == null) {
                    return null;
                }
            }
        }
        return error;
    }

    /**
     * Add a facet (enumeration, pattern, minInclusive or maxInclusive); the base type must be set first
     * @throws SchemaException if the value is not valid for the facet
     */

    public void addFacet(String name, String value) throws SchemaException {
        if (name.equals("pattern")) {
            String regex = value;
            for (String[] escape : ESCAPES) {
                regex = regex.replace(escape[0], escape[1]);
            }
            try {
                patterns.add(Pattern.compile(regex.replace("-[", "&&[^")));
            } catch (PatternSyntaxException e) {
                throw new SchemaException("Invalid pattern " + value + ": " + e.getDescription());
            }
        } else if (((SimpleType) getBaseType()).validateContent(value, null, null) != null) {
            throw new SchemaException("The value \"" + value + "\" of the " + name + " facet of type "
                    + getDisplayName() + " is not valid for its base type");
        }
        facets.add(new String[]{name, value});
    }

    public boolean isSimpleType() {
        return true;
    }

    public boolean isIdType() {
        return getBaseType().isIdType();
    }

    public boolean isNamespaceSensitive() {
        return ((SimpleType) getBaseType()).isNamespaceSensitive();
    }

    /** @return null if the value is valid for the base type and the facets, else the failure */

    public ValidationFailure validateContent(CharSequence value, NamespaceResolver resolver, ConversionRules rules) {
        ValidationFailure failure = ((SimpleType) getBaseType()).validateContent(value, resolver, rules);
        if (failure != null) {
            return failure;
        }
        boolean preserve = derivesFrom(BuiltInAtomicType.STRING) && !derivesFrom(BuiltInAtomicType.TOKEN);
        String s = preserve ? value.toString() : Whitespace.collapseWhitespace(value).toString();
        boolean patternFound = patterns.isEmpty();
        for (Pattern p : patterns) {
            patternFound |= p.matcher(s).matches();
        }
        Boolean enumerationFound = null;
        for (String[] facet : facets) {
            if (facet[0].equals("enumeration")) {
                enumerationFound = enumerationFound == Boolean.TRUE || compare(s, facet[1]) == 0;
            } else if (facet[0].equals("minInclusive") && compare(s, facet[1]) < 0
                    || facet[0].equals("maxInclusive") && compare(s, facet[1]) > 0) {
                return failure(value, facet[0] + " " + facet[1]);
            }
        }
        if (!patternFound || enumerationFound == Boolean.FALSE) {
            return failure(value, patternFound ? "enumeration" : "pattern");
        }
        return null;
    }

    private ValidationFailure failure(CharSequence value, String facet) {
        return new ValidationFailure("The value \"" + value + "\" does not satisfy the " + facet
                + " facet of type " + getDisplayName());
    }

    private boolean derivesFrom(SchemaType type) {
        for (SchemaType t = this; t != null; t = t.getBaseType()) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private int compare(String a, String b) {
        if (derivesFrom(BuiltInAtomicType.DECIMAL)) {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } else if (derivesFrom(BuiltInAtomicType.DOUBLE) || derivesFrom(BuiltInAtomicType.FLOAT)) {
            return Double.compare(Double.parseDouble(a.replace("INF", "Infinity")),
                    Double.parseDouble(b.replace("INF", "Infinity")));
        }
        return a.compareTo(b);
    }

    /** @return the typed value, that of the base type, of a valid value */

    public SequenceIterator getTypedValue(CharSequence value, NamespaceResolver resolver, ConversionRules rules)
            throws ValidationException {
        ValidationFailure failure = validateContent(value, resolver, rules);
        if (failure != null) {
            throw failure.makeException();
        }
        return ((SimpleType) getBaseType()).getTypedValue(value, resolver, rules);
    }
}
