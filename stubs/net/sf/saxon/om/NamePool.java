// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Allocates name codes: the low 20 bits (FP_MASK) are the fingerprint of the URI and local name,
 * the bits above hold the prefix. Fingerprints below 1024 are the built-in names.
 */
public class NamePool {
    public static final int FP_MASK = 0xfffff;
    public static final String XS = "http://www.w3.org/2001/XMLSchema";
    public static final String XML = "http://www.w3.org/XML/1998/namespace";
    private final List<String[]> names = new ArrayList<String[]>();
    private final HashMap<String, Integer> fingerprints = new HashMap<String, Integer>();
    private final List<String> prefixes = new ArrayList<String>();
    public NamePool() {
        prefixes.add("");
        define(388, "xml", XML, "id");
        String[] types = {"513 string", "514 boolean", "515 decimal", "516 float", "517 double", "518 duration",
                "519 dateTime", "520 time", "521 date", "529 anyURI", "530 QName", "531 NOTATION", "533 integer",
                "534 nonPositiveInteger", "535 negativeInteger", "536 long", "537 int", "538 short", "539 byte",
                "540 nonNegativeInteger", "541 positiveInteger", "553 normalizedString", "554 token",
                "555 language", "556 NMTOKEN", "557 NMTOKENS", "558 NCName", "559 Name", "560 ID", "561 IDREF",
                "562 IDREFS", "563 ENTITY", "564 ENTITIES", "572 anyType", "573 anySimpleType", "630 untyped",
                "631 untypedAtomic", "632 anyAtomicType"};
        for (String t : types) {
            int space = t.indexOf(' ');
            define(Integer.parseInt(t.substring(0, space)), "xs", XS, t.substring(space + 1));
        }
        while (names.size() < 1024) { names.add(null); }
    }
    private void define(int fp, String prefix, String uri, String local) {
        while (names.size() <= fp) { names.add(null); }
        names.set(fp, new String[]{uri, local, prefix});
        fingerprints.put('{' + uri + '}' + local, fp);
    }
    /**
     * Allocate a name code for a prefixed name, adding the name if it is new.
     * @return the name code
     */
    public synchronized int allocate(String prefix, String uri, String local) {
        String key = '{' + uri + '}' + local;
        Integer fp = fingerprints.get(key);
        if (fp == null) {
            fp = names.size();
            names.add(new String[]{uri, local, prefix});
            fingerprints.put(key, fp);
        }
        int p = prefixes.indexOf(prefix);
        if (p < 0) {
            p = prefixes.size();
            prefixes.add(prefix);
        }
        return (p << 20) | fp;
    }
    /** @return the fingerprint of the name, or -1 if it has not been allocated */
    public synchronized int getFingerprint(String uri, String local) {
        Integer fp = fingerprints.get('{' + uri + '}' + local);
        return fp == null ? -1 : fp;
    }
    private synchronized String[] entry(int nameCode) { return names.get(nameCode & FP_MASK); }
    public String getURI(int nameCode) { return entry(nameCode)[0]; }
    public String getLocalName(int nameCode) { return entry(nameCode)[1]; }
    public synchronized String getPrefix(int nameCode) {
        int p = nameCode >>> 20;
        return p == 0 && (nameCode & FP_MASK) < 1024 ? entry(nameCode)[2] : prefixes.get(p);
    }
    public String getDisplayName(int nameCode) {
        String prefix = getPrefix(nameCode);
        return prefix.length() == 0 ? getLocalName(nameCode) : prefix + ':' + getLocalName(nameCode);
    }
    public String getClarkName(int nameCode) {
        String uri = getURI(nameCode);
        return uri.length() == 0 ? getLocalName(nameCode) : '{' + uri + '}' + getLocalName(nameCode);
    }
}