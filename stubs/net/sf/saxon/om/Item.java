// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

/** An item: a node or an atomic value. */
public interface Item extends ValueRepresentation {
    String getStringValue();
    CharSequence getStringValueCS();
}