package com.welromex.update;

import net.sf.saxon.expr.parser.ExpressionParser;

/**
 * The parser of XQuery with the update extensions.
 */

public class UpdateParser extends ExpressionParser {
}
