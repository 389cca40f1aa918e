// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.event;

import javax.xml.transform.SourceLocator;

/** The location of an event. */
public interface SaxonLocator extends SourceLocator {}