// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.tree.util;

/** A string buffer. */
public class FastStringBuffer {
    private final StringBuilder sb;
    public FastStringBuffer(int initialSize) { sb = new StringBuilder(initialSize); }
    public void append(String s) { sb.append(s); }
    public void append(char c) { sb.append(c); }
    public String toString() { return sb.toString(); }
}