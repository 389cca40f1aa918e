// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

/** The name of an element or attribute. */
public interface NodeName {
    String getPrefix();
    String getURI();
    String getLocalPart();
    String getDisplayName();
    int allocateNameCode(NamePool pool);
}