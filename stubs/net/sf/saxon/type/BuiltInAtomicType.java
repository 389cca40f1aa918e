// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.regex.Pattern;
import net.sf.saxon.lib.ConversionRules;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.tree.iter.SingletonIterator;
import net.sf.saxon.value.AtomicValue;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.DecimalValue;
import net.sf.saxon.value.IntegerValue;
import net.sf.saxon.value.StringValue;
import net.sf.saxon.value.Whitespace;

/** A built-in atomic type of XML Schema: its name, its base type and its lexical space. */
public class BuiltInAtomicType implements AtomicType {
    private static final HashMap<Integer, BuiltInAtomicType> TYPES = new HashMap<Integer, BuiltInAtomicType>();
    private static final String NCNAME = "[\\p{L}_][\\p{L}\\p{N}_.\\-]*";
    /**
     * Dates are checked only against this pattern, so a day such as 02-30 or 04-31 passes in this
     * stub, whereas Saxon rejects a day past the length of its month.
     */
    private static final String DAY = "-?\\d{4,}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])";
    private static final String ZONE = "(Z|[+-]\\d\\d:\\d\\d)?";
    public static final BuiltInAtomicType ANY_SIMPLE = new BuiltInAtomicType(573, "anySimpleType", null, null);
    public static final BuiltInAtomicType ANY_ATOMIC = new BuiltInAtomicType(632, "anyAtomicType", ANY_SIMPLE, null);
    public static final BuiltInAtomicType UNTYPED_ATOMIC = new BuiltInAtomicType(631, "untypedAtomic", ANY_ATOMIC, null);
    public static final BuiltInAtomicType STRING = new BuiltInAtomicType(513, "string", ANY_ATOMIC, null);
    public static final BuiltInAtomicType BOOLEAN = new BuiltInAtomicType(514, "boolean", ANY_ATOMIC, "true|false|1|0");
    public static final BuiltInAtomicType DECIMAL = new BuiltInAtomicType(515, "decimal", ANY_ATOMIC,
            "[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    public static final BuiltInAtomicType FLOAT = new BuiltInAtomicType(516, "float", ANY_ATOMIC,
            "[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?|[+-]?INF|NaN");
    public static final BuiltInAtomicType DOUBLE = new BuiltInAtomicType(517, "double", ANY_ATOMIC, FLOAT.pattern.pattern());
    public static final BuiltInAtomicType DURATION = new BuiltInAtomicType(518, "duration", ANY_ATOMIC,
            "-?P(?=\\d|T\\d)(\\d+Y)?(\\d+M)?(\\d+D)?(T(?=\\d)(\\d+H)?(\\d+M)?(\\d+(\\.\\d+)?S)?)?");
    public static final BuiltInAtomicType TIME = new BuiltInAtomicType(520, "time", ANY_ATOMIC,
            "([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d(\\.\\d+)?" + ZONE);
    public static final BuiltInAtomicType DATE_TIME = new BuiltInAtomicType(519, "dateTime", ANY_ATOMIC,
            DAY + "T" + TIME.pattern.pattern());
    public static final BuiltInAtomicType DATE = new BuiltInAtomicType(521, "date", ANY_ATOMIC,
            DAY + ZONE);
    public static final BuiltInAtomicType ANY_URI = new BuiltInAtomicType(529, "anyURI", ANY_ATOMIC, null);
    public static final BuiltInAtomicType QNAME = new BuiltInAtomicType(530, "QName", ANY_ATOMIC,
            "(" + NCNAME + ":)?" + NCNAME);
    public static final BuiltInAtomicType NOTATION = new BuiltInAtomicType(531, "NOTATION", ANY_ATOMIC, QNAME.pattern.pattern());
    public static final BuiltInAtomicType INTEGER = new BuiltInAtomicType(533, "integer", DECIMAL, "[+-]?\\d+");
    public static final BuiltInAtomicType LONG = new BuiltInAtomicType(536, "long", INTEGER, 64);
    public static final BuiltInAtomicType INT = new BuiltInAtomicType(537, "int", LONG, 32);
    public static final BuiltInAtomicType SHORT = new BuiltInAtomicType(538, "short", INT, 16);
    public static final BuiltInAtomicType BYTE = new BuiltInAtomicType(539, "byte", SHORT, 8);
    public static final BuiltInAtomicType NON_NEGATIVE_INTEGER = new BuiltInAtomicType(540, "nonNegativeInteger", INTEGER,
            "\\+?\\d+|-0+");
    public static final BuiltInAtomicType POSITIVE_INTEGER = new BuiltInAtomicType(541, "positiveInteger",
            NON_NEGATIVE_INTEGER, "\\+?0*[1-9]\\d*");
    public static final BuiltInAtomicType NORMALIZED_STRING = new BuiltInAtomicType(553, "normalizedString", STRING, null);
    public static final BuiltInAtomicType TOKEN = new BuiltInAtomicType(554, "token", NORMALIZED_STRING, null);
    public static final BuiltInAtomicType LANGUAGE = new BuiltInAtomicType(555, "language", TOKEN,
            "[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*");
    public static final BuiltInAtomicType NMTOKEN = new BuiltInAtomicType(556, "NMTOKEN", TOKEN, "[\\p{L}\\p{N}_.:\\-]+");
    public static final BuiltInAtomicType NAME = new BuiltInAtomicType(559, "Name", TOKEN, "[\\p{L}_:][\\p{L}\\p{N}_.:\\-]*");
    public static final BuiltInAtomicType NCNAME_TYPE = new BuiltInAtomicType(558, "NCName", NAME, NCNAME);
    public static final BuiltInAtomicType ID = new BuiltInAtomicType(560, "ID", NCNAME_TYPE, null);
    public static final BuiltInAtomicType IDREF = new BuiltInAtomicType(561, "IDREF", NCNAME_TYPE, null);
    public static final BuiltInAtomicType ENTITY = new BuiltInAtomicType(563, "ENTITY", NCNAME_TYPE, null);
    private final int fingerprint;
    private final String localName;
    private final BuiltInAtomicType baseType;
    private final Pattern pattern;
    /** The bits of a signed integer type's range, or 0 */
    private int bits;
    private BuiltInAtomicType(int fingerprint, String localName, BuiltInAtomicType baseType, String regex) {
        this.fingerprint = fingerprint;
        this.localName = localName;
        this.baseType = baseType;
        this.pattern = regex == null ? null : Pattern.compile(regex);
        TYPES.put(fingerprint, this);
    }
    private BuiltInAtomicType(int fingerprint, String localName, BuiltInAtomicType baseType, int bits) {
        this(fingerprint, localName, baseType, (String) null);
        this.bits = bits;
    }
    /** @return the built-in atomic type with this fingerprint, or null */
    static BuiltInAtomicType getType(int fingerprint) { return TYPES.get(fingerprint); }
    public int getFingerprint() { return fingerprint; }
    public String getDisplayName() { return "xs:" + localName; }
    public int getBlock() { return 0; }
    public boolean isIdType() { return this == ID; }
    public boolean isSimpleType() { return true; }
    public SchemaType getBaseType() { return baseType == null ? AnyType.getInstance() : baseType; }
    public int getDerivationMethod() { return DERIVATION_RESTRICTION; }
    public boolean isNamespaceSensitive() { return this == QNAME || this == NOTATION; }
    private boolean isDerivedFrom(BuiltInAtomicType type) {
        for (BuiltInAtomicType t = this; t != null; t = t.baseType) {
            if (t == type) { return true; }
        }
        return false;
    }
    /** The lexical form after whitespace processing: strings keep theirs, other types collapse it. */
    private String normalize(CharSequence value) {
        return isDerivedFrom(STRING) && !isDerivedFrom(TOKEN) || this == UNTYPED_ATOMIC
                ? value.toString() : Whitespace.collapseWhitespace(value).toString();
    }
    public ValidationFailure validateContent(CharSequence value, NamespaceResolver resolver, ConversionRules rules) {
        String s = normalize(value);
        for (BuiltInAtomicType t = this; t != null; t = t.baseType) {
            if (t.pattern != null && !t.pattern.matcher(s).matches()) {
                return new ValidationFailure("The value \"" + value + "\" is not a valid " + getDisplayName());
            }
        }
        if (bits > 0 && !fits(s, bits)) {
            return new ValidationFailure("The value \"" + value + "\" is out of range for " + getDisplayName());
        }
        if (isNamespaceSensitive() && s.indexOf(':') > 0 && resolver != null
                && resolver.getURIForPrefix(s.substring(0, s.indexOf(':')), false) == null) {
            return new ValidationFailure("The prefix of \"" + value + "\" is not declared");
        }
        return null;
    }
    private static boolean fits(String s, int bits) {
        return new BigInteger(s.startsWith("+") ? s.substring(1) : s).bitLength() < bits;
    }
    public SequenceIterator getTypedValue(CharSequence value, NamespaceResolver resolver, ConversionRules rules)
            throws ValidationException {
        ValidationFailure failure = validateContent(value, resolver, rules);
        if (failure != null) { throw failure.makeException(); }
        String s = normalize(value);
        AtomicValue result;
        if (isDerivedFrom(INTEGER)) {
            result = new IntegerValue(new BigInteger(s.startsWith("+") ? s.substring(1) : s), this);
        } else if (this == DECIMAL) {
            result = new DecimalValue(new BigDecimal(s));
        } else if (this == BOOLEAN) {
            result = BooleanValue.get(s.equals("true") || s.equals("1"));
        } else { result = new StringValue(s, this); }
        return SingletonIterator.makeIterator(result);
    }
}
