// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

/** The axes that the stand-in's nodes can be navigated on. */
public class Axis {
    public static final byte ATTRIBUTE = 2;
    public static final byte CHILD = 3;
}