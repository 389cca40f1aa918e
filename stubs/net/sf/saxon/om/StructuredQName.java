// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

/** A QName: prefix, namespace URI and local part; equal when URI and local part are. */
public class StructuredQName {
    private final String prefix;
    private final String uri;
    private final String localPart;
    public StructuredQName(String prefix, String uri, String localPart) {
        this.prefix = prefix == null ? "" : prefix;
        this.uri = uri == null ? "" : uri;
        this.localPart = localPart;
    }
    public String getPrefix() { return prefix; }
    public String getURI() { return uri; }
    public String getLocalPart() { return localPart; }
    public String getDisplayName() { return prefix.length() == 0 ? localPart : prefix + ':' + localPart; }
    public boolean equals(Object other) {
        return other instanceof StructuredQName && localPart.equals(((StructuredQName) other).localPart)
                && uri.equals(((StructuredQName) other).uri);
    }
    public int hashCode() { return localPart.hashCode() ^ uri.hashCode(); }
    public String toString() { return getDisplayName(); }
}