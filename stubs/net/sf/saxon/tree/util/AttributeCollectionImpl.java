// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.tree.util;

import java.util.ArrayList;
import java.util.List;
import net.sf.saxon.Configuration;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.type.SimpleType;

/** A list of attributes: name, type, value, location and properties of each. */
public class AttributeCollectionImpl {
    private final List<NodeName> names = new ArrayList<NodeName>();
    private final List<SimpleType> types = new ArrayList<SimpleType>();
    private final List<String> values = new ArrayList<String>();
    private final List<int[]> details = new ArrayList<int[]>();
    public AttributeCollectionImpl(Configuration config) {
    }
    public void addAttribute(NodeName name, SimpleType type, CharSequence value, int locationId, int properties) {
        names.add(name);
        types.add(type);
        values.add(value.toString());
        details.add(new int[]{locationId, properties});
    }
    public int getLength() { return names.size(); }
    public NodeName getNodeName(int index) { return names.get(index); }
    public SimpleType getTypeAnnotation(int index) { return types.get(index); }
    public String getValue(int index) { return values.get(index); }
    public int getLocationId(int index) { return details.get(index)[0]; }
    public int getProperties(int index) { return details.get(index)[1]; }
    /** @return the value of the attribute with this name, or null */
    public String getValue(String uri, String local) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).getURI().equals(uri) && names.get(i).getLocalPart().equals(local)) {
                return values.get(i);
            }
        }
        return null;
    }
}