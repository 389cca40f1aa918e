// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

/** A NodeName held as a name code of a NamePool. */
public class CodedName implements NodeName {
    private final int nameCode;
    private final NamePool pool;
    public CodedName(int nameCode, NamePool pool) {
        this.nameCode = nameCode;
        this.pool = pool;
    }
    public String getPrefix() { return pool.getPrefix(nameCode); }
    public String getURI() { return pool.getURI(nameCode); }
    public String getLocalPart() { return pool.getLocalName(nameCode); }
    public String getDisplayName() { return pool.getDisplayName(nameCode); }
    public int allocateNameCode(NamePool pool) {
        return pool == this.pool ? nameCode : pool.allocate(getPrefix(), getURI(), getLocalPart());
    }
}