// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.trans;

/** No licence allows the requested feature. */
public class LicenseException extends RuntimeException {
    public LicenseException(String message, int reason) { super(message); }
}