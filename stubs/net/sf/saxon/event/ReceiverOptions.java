// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

/** Property bits of events. */
public class ReceiverOptions {
    public static final int NILLED_ELEMENT = 0x10000;
}