package com.welromex.update;

import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.tree.util.AttributeCollectionImpl;

/**
 * Replaces an attribute by the attributes of a collection (name, annotation, value and
 * properties of each) on the same element; an empty collection deletes it. The pending update
 * list takes the attribute away before any action is applied, so apply only adds.
 */
public class ReplaceAttributeAction extends PendingUpdateAction {

    private final MutableNodeInfo parent;
    private final AttributeCollectionImpl attributes;

    /**
     * @param parent the element that holds the attribute, in a mutable tree
     * @param target the attribute to replace
     * @param attributes the replacement attributes
     */
    public ReplaceAttributeAction(NodeInfo parent, NodeInfo target, AttributeCollectionImpl attributes) {
        super(target);
        this.parent = (MutableNodeInfo) parent;
        this.attributes = attributes;
    }

    public void apply() {
        for (int i = 0; i < attributes.getLength(); i++) {
            parent.addAttribute(attributes.getNodeName(i), attributes.getTypeAnnotation(i),
                    attributes.getValue(i), attributes.getProperties(i));
        }
    }
}
