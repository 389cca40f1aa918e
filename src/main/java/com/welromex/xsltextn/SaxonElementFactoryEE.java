package com.welromex.xsltextn;

/**
 * The factory of the enterprise edition's extension elements, registered with the host for their
 * namespace.
 */

public class SaxonElementFactoryEE {
}
