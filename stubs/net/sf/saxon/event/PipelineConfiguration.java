// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

import java.util.HashMap;
import javax.xml.transform.ErrorListener;
import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.lib.ParseOptions;

/** What the stages of one pipeline share: configuration, error listener, options and named components. */
public class PipelineConfiguration {
    private final Configuration config;
    private ErrorListener errorListener;
    private final ParseOptions parseOptions = new ParseOptions();
    private LocationProvider locationProvider;
    private Controller controller;
    private int hostLanguage = Configuration.XSLT;
    private final HashMap<String, Object> components = new HashMap<String, Object>();
    public PipelineConfiguration(Configuration config) { this.config = config; }
    public Configuration getConfiguration() { return config; }
    public ErrorListener getErrorListener() { return errorListener; }
    public void setErrorListener(ErrorListener errorListener) { this.errorListener = errorListener; }
    public ParseOptions getParseOptions() { return parseOptions; }
    public LocationProvider getLocationProvider() { return locationProvider; }
    public void setLocationProvider(LocationProvider locationProvider) { this.locationProvider = locationProvider; }
    public Controller getController() { return controller; }
    public void setController(Controller controller) { this.controller = controller; }
    /** @return 50 for XSLT, 51 for XQuery, 52 for XPath */
    public int getHostLanguage() { return hostLanguage; }
    public void setHostLanguage(int hostLanguage) { this.hostLanguage = hostLanguage; }
    /** The parse options' continue-after-validation-errors setting, under the pipeline's name. */
    public boolean isRecoverFromValidationErrors() { return parseOptions.isContinueAfterValidationErrors(); }
    public void setRecoverFromValidationErrors(boolean recover) {
        parseOptions.setContinueAfterValidationErrors(recover);
    }
    public Object getComponent(String name) { return components.get(name); }
    public void setComponent(String name, Object value) { components.put(name, value); }
}