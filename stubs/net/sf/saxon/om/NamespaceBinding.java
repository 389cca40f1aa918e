// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

/** A namespace declaration: a prefix bound to a URI. */
public class NamespaceBinding {
    private final String prefix;
    private final String uri;
    public NamespaceBinding(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }
    public String getPrefix() { return prefix; }
    public String getURI() { return uri; }
}