// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.tree.linked;

import net.sf.saxon.om.DocumentInfo;
import org.w3c.dom.Node;

/** A document node: a DOM document, or a DOM fragment. */
public class DocumentImpl extends NodeImpl implements DocumentInfo {
    DocumentImpl(Node document) { super(document); }
}