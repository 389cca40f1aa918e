// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr;

import net.sf.saxon.value.StringValue;

/** A string constant in an expression. */
public class StringLiteral extends Literal {
    public StringLiteral(CharSequence value) { super(new StringValue(value)); }
}