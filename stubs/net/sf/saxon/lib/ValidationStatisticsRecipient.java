// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.lib;

import java.util.Map;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaComponent;

/** Receives, at the end of a validation, how often each schema component was used. */
public interface ValidationStatisticsRecipient {
    void notifyValidationStatistics(Map<SchemaComponent, Integer> statistics) throws XPathException;
}