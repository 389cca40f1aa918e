// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.instruct;

/** A compiled query or stylesheet. */
public class Executable {
    private boolean schemaAware;
    public void setSchemaAware(boolean aware) { schemaAware = aware; }
    public boolean isSchemaAware() { return schemaAware; }
}