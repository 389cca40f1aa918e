/*
 * Turns a replace-node expression into a pending update: it keeps a target expression and a
 * replacement expression, and passes both through Saxon's simplify, typeCheck, optimize and
 * promote visitors. At evaluation it checks the target node and then takes one of two branches.
 * For an attribute target it gathers the replacement attributes into an attribute collection and
 * queues a ReplaceAttributeAction. For any other target it copies the replacement items into a
 * fresh tree built under the parent and queues a ReplaceNodeAction. Both branches apply the same
 * test on constructionMode and the parent's untyped schema type, to choose untyped annotation or
 * skip validation.
 */
package com.welromex.update;

import com.welromex.validate.SkipValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.saxon.Controller;
import net.sf.saxon.event.Builder;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.TreeReceiver;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.PairIterator;
import net.sf.saxon.expr.PendingUpdateList;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.parser.ExpressionVisitor;
import net.sf.saxon.expr.parser.PromotionOffer;
import net.sf.saxon.expr.parser.RoleLocator;
import net.sf.saxon.expr.parser.TypeChecker;
import net.sf.saxon.om.Axis;
import net.sf.saxon.om.CodedName;
import net.sf.saxon.om.DocumentInfo;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trace.ExpressionPresenter;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.iter.AxisIterator;
import net.sf.saxon.tree.linked.NodeImpl;
import net.sf.saxon.tree.util.AttributeCollectionImpl;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.Type;
import net.sf.saxon.type.Untyped;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.Value;

/**
 * Represents the "replace node" primitive
 */
public class ReplaceNodeExpression extends BasicUpdatingExpression {

    /**
     * After typeCheck this expression is wrapped so that it must yield exactly one node.
     */
    private Expression targetExpression;
    private Expression replacement;
    /**
     * When this is 4, or the parent is untyped, replacement attributes get xs:untypedAtomic and
     * replacement content is built through a SkipValidator.
     */
    private int constructionMode;

    public ReplaceNodeExpression(Expression target, Expression replacement, int constructionMode) {
        this.targetExpression = target;
        this.replacement = replacement;
        this.constructionMode = constructionMode;
    }

    public Iterator<Expression> iterateSubExpressions() {
        // Yields the target first and the replacement second, and the visitors in this class
        // handle the children in that same order.
        return new PairIterator<Expression>(targetExpression, replacement);
    }

    public Expression simplify(ExpressionVisitor visitor) throws XPathException {
        targetExpression = visitor.simplify(targetExpression);
        replacement = visitor.simplify(replacement);
        return this;
    }

    public Expression typeCheck(ExpressionVisitor visitor, ExpressionVisitor.ContextItemType contextItemType) throws XPathException {
        targetExpression = visitor.typeCheck(targetExpression, contextItemType);
        replacement = visitor.typeCheck(replacement, contextItemType);
        // target exp must be a single node
        RoleLocator role = new RoleLocator(10, "replace", 0);
        role.setErrorCode("XUDY0027");
        targetExpression = TypeChecker.staticTypeCheck(targetExpression, SequenceType.NON_EMPTY_SEQUENCE, false, role, visitor);
        role = new RoleLocator(10, "replace", 0);
        role.setErrorCode("XUTY0008");
        targetExpression = TypeChecker.staticTypeCheck(targetExpression, SequenceType.OPTIONAL_NODE, false, role, visitor);
        return this;
    }

    public Expression optimize(ExpressionVisitor visitor, ExpressionVisitor.ContextItemType contextItemType) throws XPathException {
        targetExpression = visitor.optimize(targetExpression, contextItemType);
        replacement = visitor.optimize(replacement, contextItemType);
        return this;
    }


    public Expression promote(PromotionOffer offer, Expression parent) throws XPathException {
        // If the offer takes this whole expression, its result replaces it; otherwise the offer is
        // pushed down into both children.
        Expression exp = offer.accept(parent, this);
        if (exp != null) {
            return exp;
        } else {
            targetExpression = doPromotion(targetExpression, offer);
            replacement = doPromotion(replacement, offer);
            return this;
        }
    }

    /**
     * Copy an expression. This makes a deep copy.
     *
     * @return the copy of the original expression
     */

    public Expression copy() {
        // Both children are deep-copied, and the construction mode is carried over unchanged.
        return new ReplaceNodeExpression(
                targetExpression.copy(),
                replacement.copy(),
                constructionMode);
    }

    /**
     * The parameter shadows the field, so the field is reached through this. Both children are
     * tested independently, so if one object fills both slots, both are replaced.
     */
    public boolean replaceSubExpression(Expression original, Expression replacement) {
        boolean found = false;
        if (targetExpression == original) {
            targetExpression = replacement;
            found = true;
        }
        if (this.replacement == original) {
            this.replacement = replacement;
            found = true;
        }
        return found;
    }

    public void explain(ExpressionPresenter out) {
        out.startElement("replaceNodes");
        targetExpression.explain(out);
        replacement.explain(out);
        out.endElement();

    }

    /**
     * Evaluate the target and replacement, and add the resulting replace action
     * to the pending update list
     *
     */

    public void evaluatePendingUpdates(XPathContext context, PendingUpdateList pul)
            throws XPathException {
        List<Item> content = new ArrayList<Item>();
        // typeCheck has already ruled out an empty result, but null is still checked here so that
        // the dynamic error XUDY0027 is raised.
        NodeInfo target = (NodeInfo)targetExpression.evaluateItem(context);
        if (target == null) {
             XPathException err = new XPathException("Target of replace expression must not be empty", "XUDY0027");
             err.setLocator(this);
             throw err;
        }
        // Namespace and document nodes are rejected before the parent is examined.
        int kind = target.getNodeKind();
        if (kind == Type.NAMESPACE) {
             XPathException err = new XPathException("Target of replace expression must not be a namespace node", "XUTY0008");
             err.setLocator(this);
             throw err;
        }
        if (kind == Type.DOCUMENT) {
             XPathException err = new XPathException("Target of replace expression must not be a document node", "XUTY0008");
             err.setLocator(this);
             throw err;
        }
        NodeInfo parent = target.getParent();
        // A target with no parent cannot be replaced. The parent must also be a MutableNodeInfo,
        // because the new content is built through its builder.
        if (parent == null) {
            XPathException err = new XPathException("Target node of replace expression has no parent", "XUDY0009");
            err.setLocator(this);
            throw err;
        }
        if (!(parent instanceof MutableNodeInfo)) {
            XPathException err = new XPathException("Target node of replace expression is not updateable", "SXUP0081");
            err.setLocator(this);
            throw err;
        }
        if (kind == Type.ATTRIBUTE) {
            // replacing an attribute
            SequenceIterator iter = replacement.iterate(context);
            // An empty replacement sequence leaves this collection empty, and it is still queued
            // as a ReplaceAttributeAction.
            AttributeCollectionImpl atts = new AttributeCollectionImpl(context.getConfiguration());
            while (true) {
                Item item = iter.next();
                if (item == null) {
                    break;
                }
                // Atomic values and nodes of any other kind fail this test, so each item must be
                // an attribute node.
                boolean isAttribute = item instanceof NodeInfo && ((NodeInfo)item).getNodeKind() == Type.ATTRIBUTE;
                if (!isAttribute) {
                    XPathException err = new XPathException("The replacement nodes for an attribute must all be attributes", "XUTY0011");
                    err.setLocator(this);
                    throw err;
                }
                NodeInfo att = (NodeInfo)item;
                int properties = 0;
                SimpleType attributeType;
                // In the untyped case the ID and IDREF property bits are never set; otherwise the
                // attribute keeps its own schema type and its ID and IDREF flags.
                if (constructionMode == 4 || Untyped.getInstance().equals(parent.getSchemaType())) {
                    attributeType = BuiltInAtomicType.UNTYPED_ATOMIC;
                } else {
                    attributeType = (SimpleType)att.getSchemaType();
                    if (att.isId() || att.getFingerprint() == 388) {
                        properties |= 0x800;
                    }
                    if (att.isIdref()) {
                        properties |= 0x1000;
                    }
                }
                // The attribute is added with its name code and name pool, its string value and
                // location 0.
                atts.addAttribute(new CodedName(att.getNameCode(), att.getNamePool()), attributeType,
                    att.getStringValue(), 0, properties);
            }

            // The action receives the parent, the old attribute and every collected replacement
            // attribute.
            ReplaceAttributeAction action = new ReplaceAttributeAction(parent, target, atts);
            action.setOriginator(this);
            ((PendingUpdateListImpl)pul).add(action);


        } else {
            // not replacing an attribute
            SequenceIterator iter = replacement.iterate(context);
            while (true) {
                Item item = iter.next();
                if (item == null) {
                    break;
                }
                // Any attribute node in the replacement is an error here, and every other item,
                // atomic values included, is kept in content.
                if (item instanceof NodeInfo && ((NodeInfo)item).getNodeKind() == Type.ATTRIBUTE) {
                     XPathException err = new XPathException("An attribute node cannot replace a node that is not itself an attribute",
                             "XUTY0010");
                     err.setLocator(this);
                     throw err;
                }
                content.add(item);
            }
            // An empty replacement still queues a ReplaceNodeAction, with a zero-length array.
            if (content.isEmpty()) {
                try {
                    ReplaceNodeAction action = new ReplaceNodeAction(new NodeImpl[0], (MutableNodeInfo)target);
                    action.setOriginator(this);
                    ((PendingUpdateListImpl)pul).add(action);
                } catch (XPathException e) {
                    // The location and context are added only if the exception does not already
                    // carry them.
                    e.maybeSetLocation(this);
                    e.maybeSetContext(context);
                    throw e;
                }
            } else {
                // build a tree copy of the new content
                Builder builder = ((MutableNodeInfo)parent).newBuilder();
                Controller controller = context.getController();
                builder.setLineNumbering(controller.getConfiguration().isLineNumbering());
                PipelineConfiguration pipe = controller.makePipelineConfiguration();
                pipe.setHostLanguage(this.getHostLanguage());
                builder.setPipelineConfiguration(pipe);
                Receiver receiver = builder;
                // This is the same untyped test as in the attribute branch, so both branches treat
                // annotation alike.
                if (constructionMode == 4 || Untyped.getInstance().equals(parent.getSchemaType())) {
                    receiver = new SkipValidator(receiver);
                }
                TreeReceiver out = new TreeReceiver(receiver);
                out.setPipelineConfiguration(pipe);
                out.open();
                // All items are appended under one temporary document node, so a mixed sequence
                // becomes a single tree whose children can be read back afterwards.
                out.startDocument(0);
                for (Item n : content) {
                    out.append(n, 0, NodeInfo.ALL_NAMESPACES);
                }
                out.endDocument();
                out.close();
                // The replacement nodes are the children of that document root. For example,
                // content (<a/>, <b/>) gives two children, so len is 2. len is taken from the
                // built tree, not from content.
                DocumentInfo root = (DocumentInfo)builder.getCurrentRoot();
                AxisIterator top = root.iterateAxis(Axis.CHILD);
                Value extent = Value.asValue(SequenceExtent.makeSequenceExtent(top));
                int len = extent.getLength();
                NodeInfo[] array = new NodeInfo[len];
                for (int i = 0; i < len; i++) {
                    array[i] = (NodeInfo)extent.itemAt(i);
                }
                try {
                    // The action replaces the target with the copied nodes, and its errors are
                    // given location and context the same way as in the empty case.
                    ReplaceNodeAction action = new ReplaceNodeAction(array, (MutableNodeInfo)target);
                    action.setOriginator(this);
                    ((PendingUpdateListImpl)pul).add(action);
                } catch (XPathException e) {
                    e.maybeSetLocation(this);
                    e.maybeSetContext(context);
                    throw e;
                }
            }
        }
    }

}
