// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

/** Node kinds, numbered as the DOM numbers them. */
public class Type {
    public static final short ELEMENT = 1;
    public static final short ATTRIBUTE = 2;
    public static final short TEXT = 3;
    public static final short PROCESSING_INSTRUCTION = 7;
    public static final short COMMENT = 8;
    public static final short DOCUMENT = 9;
    public static final short NAMESPACE = 13;
}