// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.trans;

/** Formats names and values in error messages. */
public class Err {
    public static final int ELEMENT = 1;
    public static final int ATTRIBUTE = 2;
    public static final int VALUE = 4;
    public static String wrap(String name, int kind) {
        return kind == ELEMENT ? '<' + name + '>' : kind == ATTRIBUTE ? '@' + name : '"' + name + '"';
    }
}