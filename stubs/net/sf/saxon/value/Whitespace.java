// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.value;

/** Whitespace handling. */
public class Whitespace {
    /** @return the value with leading and trailing whitespace removed and inner runs made one space */
    public static CharSequence collapseWhitespace(CharSequence in) {
        return in.toString().trim().replaceAll("[ \\t\\n\\r]+", " ");
    }
}