// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.om;

import javax.xml.transform.SourceLocator;
import net.sf.saxon.Configuration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.iter.AxisIterator;
import net.sf.saxon.type.SchemaType;

/** A node of a tree. */
public interface NodeInfo extends Item, SourceLocator {
    /** Copy option: copy every namespace in scope, not only those the names use. */
    int ALL_NAMESPACES = 2;
    /** @return the kind of node, as numbered in Type */
    int getNodeKind();
    /** @return the parent, or null */
    NodeInfo getParent();
    Configuration getConfiguration();
    NamePool getNamePool();
    /** @return the name code of a named node, else -1 */
    int getNameCode();
    /** @return the fingerprint of a named node, else -1 */
    int getFingerprint();
    String getDisplayName();
    String getLocalPart();
    String getURI();
    /** @return the type annotation of an element or attribute, else null */
    SchemaType getSchemaType();
    boolean isId();
    boolean isIdref();
    /** @param axis Axis.ATTRIBUTE or Axis.CHILD */
    AxisIterator iterateAxis(byte axis);
    /** Send a copy of this node, with its type annotations, to a receiver. */
    void copy(Receiver out, int copyOptions, int locationId) throws XPathException;
}