// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr;

import java.util.ArrayList;
import java.util.List;
import net.sf.saxon.expr.parser.RoleLocator;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.iter.ListIterator;
import net.sf.saxon.value.Cardinality;
import net.sf.saxon.value.SequenceType;

/** The run-time part of type checking: a second item where one is allowed, or a non-node where nodes are required. */
public class CardinalityChecker extends Expression {
    private final Expression base;
    private final SequenceType required;
    private final RoleLocator role;
    public CardinalityChecker(Expression base, SequenceType required, RoleLocator role) {
        this.base = base;
        this.required = required;
        this.role = role;
    }
    public SequenceIterator iterate(XPathContext context) throws XPathException {
        List<Item> items = new ArrayList<Item>();
        SequenceIterator iter = base.iterate(context);
        for (Item item = iter.next(); item != null; item = iter.next()) {
            if (!items.isEmpty() && !Cardinality.allowsMany(required.getCardinality())
                    || required.isNodeType() && !(item instanceof NodeInfo)) {
                XPathException err = new XPathException(role.getMessage(), role.getErrorCode());
                err.setLocator(base);
                throw err;
            }
            items.add(item);
        }
        return new ListIterator(items);
    }
}
