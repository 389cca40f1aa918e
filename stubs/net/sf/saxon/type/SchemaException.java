// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.type;

import javax.xml.transform.TransformerException;

/** An error in a schema. */
public class SchemaException extends TransformerException {
    public SchemaException(String message) { super(message); }
    public SchemaException(Throwable cause) { super(cause); }
}