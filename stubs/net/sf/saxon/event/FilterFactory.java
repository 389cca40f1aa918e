// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

/** Makes a filter to put in front of a receiver. */
public interface FilterFactory {
    ProxyReceiver makeFilter(Receiver next);
}