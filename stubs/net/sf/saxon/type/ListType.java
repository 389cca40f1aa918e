// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

/** A list type. */
public interface ListType extends SimpleType {
    SimpleType getItemType();
}