// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.functions;

/** The implementation of an integrated function, made from its definition. */
public class IntegratedFunction {
    private final IntegratedFunctionDefinition definition;
    public IntegratedFunction(IntegratedFunctionDefinition definition) { this.definition = definition; }
    public IntegratedFunctionDefinition getDefinition() { return definition; }
}