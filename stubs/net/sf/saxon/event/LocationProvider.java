// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

/** Turns the location ids of events into system ids and line numbers. */
public interface LocationProvider {
    String getSystemId(int locationId);
    int getLineNumber(int locationId);
}