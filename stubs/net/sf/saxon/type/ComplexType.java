// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

/** A complex type. */
public interface ComplexType extends SchemaType {
    boolean isAbstract();
    boolean isSimpleContent();
    boolean isEmptyContent();
    boolean isAllContent();
}