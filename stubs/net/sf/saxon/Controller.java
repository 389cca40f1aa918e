// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon;

import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.expr.instruct.Executable;

/** Runs one query or transformation. */
public class Controller {
    private final Configuration config;
    private final Executable executable = new Executable();
    public Controller(Configuration config) { this.config = config; }
    public Configuration getConfiguration() { return config; }
    public Executable getExecutable() { return executable; }
    public XPathContextMajor newXPathContext() { return new XPathContextMajor(this); }
    public PipelineConfiguration makePipelineConfiguration() {
        PipelineConfiguration pipe = config.makePipelineConfiguration();
        pipe.setController(this);
        return pipe;
    }
    /** Set the collection that fn:collection() answers: none is kept by the stand-in. */
    public void setDefaultCollection(String uri) {
    }
}