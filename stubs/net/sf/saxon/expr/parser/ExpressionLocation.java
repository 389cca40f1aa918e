// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.parser;

import net.sf.saxon.event.LocationProvider;
import net.sf.saxon.event.SaxonLocator;

/** A location: system id and line number. */
public class ExpressionLocation implements SaxonLocator {
    private final String systemId;
    private final int lineNumber;
    public ExpressionLocation(String systemId, int lineNumber) {
        this.systemId = systemId;
        this.lineNumber = lineNumber;
    }
    public static SaxonLocator getSourceLocator(int locationId, LocationProvider provider) {
        return new ExpressionLocation(provider.getSystemId(locationId), provider.getLineNumber(locationId));
    }
    public String getSystemId() { return systemId; }
    public String getPublicId() { return null; }
    public int getLineNumber() { return lineNumber; }
    public int getColumnNumber() { return -1; }
}