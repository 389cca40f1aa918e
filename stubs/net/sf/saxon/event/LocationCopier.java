// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

/** The location provider of a pipeline fed by copying nodes, which carry no locations here. */
public class LocationCopier implements CopyInformee, LocationProvider {
    public LocationCopier(boolean wholeDocument) {
    }
    public String getSystemId(int locationId) { return null; }
    public int getLineNumber(int locationId) { return -1; }
}