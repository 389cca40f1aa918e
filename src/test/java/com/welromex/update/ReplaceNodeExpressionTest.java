/*
 * Tests ReplaceNodeExpression. evaluatePendingUpdates adds replacements to a pending update list,
 * and apply changes DOM-backed trees, which are then serialized with JAXP and compared as strings.
 * The tests cover element and attribute replacement, swapping attributes in one list, type
 * annotations under modes 3 and 4, and deletion with text merging. They also cover dynamic and
 * static error codes, conflicting replacements, and copy with explain. doc serves as the target
 * tree and source supplies the replacements.
 */
package com.welromex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.lang.reflect.Proxy;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import com.welromex.TestDocs;
import com.welromex.config.EnterpriseConfiguration;
import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.Literal;
import net.sf.saxon.expr.PendingUpdateList;
import net.sf.saxon.expr.StringLiteral;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.expr.parser.ExpressionVisitor;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trace.ExpressionPresenter;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.linked.NodeImpl;
import net.sf.saxon.type.AnyType;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.Type;
import net.sf.saxon.type.Untyped;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.StringValue;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.w3c.dom.Node;

public class ReplaceNodeExpressionTest {

    private final Configuration config = new EnterpriseConfiguration();
    private final XPathContextMajor context = new Controller(config).newXPathContext();
    /**
     * Both trees are parsed in the constructor, and each test has its own instance, so changes
     * don't carry over.
     */
    private final NodeInfo doc;
    private final NodeInfo source;

    public ReplaceNodeExpressionTest() throws Exception {
        doc = TestDocs.parse(config, "<r a='1' b='2'>x<e/><f/></r>");
        source = TestDocs.parse(config, "<s xmlns:p='urn:p' xmlns:q='urn:q' c='3'><p:g><i/></p:g><h/></s>");
    }

    private static Literal items(Item... items) {
        return new Literal(new SequenceExtent(items));
    }

    private static NodeImpl node(NodeInfo root, String path) throws Exception {
        Node n = ((NodeImpl) root).getUnderlyingNode();
        return NodeImpl.wrap((Node) XPathFactory.newInstance().newXPath().evaluate(path, n, XPathConstants.NODE));
    }

    /**
     * Each call uses a fresh list holding one replacement and applies it with the argument 4 that
     * every test uses.
     */
    private void replace(Expression target, Expression replacement, int mode) throws XPathException {
        PendingUpdateList pul = config.newPendingUpdateList();
        new ReplaceNodeExpression(target, replacement, mode).evaluatePendingUpdates(context, pul);
        pul.apply(context, 4);
    }

    /**
     * Serializes the underlying DOM with an identity Transformer and omits the XML declaration.
     */
    private String text(NodeInfo root) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        t.transform(new DOMSource(((NodeImpl) root).getUnderlyingNode()), new StreamResult(out));
        return out.toString();
    }

    @Test
    public void replaceElementWithTwoElementsAndText() throws Exception {
        // e is replaced by p:g, h and the strings "t" and "u". The two adjacent strings become one
        // text node, "t u". Each copied element carries the p and q declarations from source.
        context.setContextItem(node(doc, "/r/e"));
        replace(new ContextItemExpression(), items(node(source, "/s/*[1]"), node(source, "/s/h"), new StringValue("t"), new StringValue("u")), 0);
        assertEquals("<r a=\"1\" b=\"2\">x<p:g xmlns:q=\"urn:q\" xmlns:p=\"urn:p\"><i/></p:g><h xmlns:p=\"urn:p\" xmlns:q=\"urn:q\"/>t u<f/></r>", text(doc));
        // After the first replacement, p:g is r's first element child. Its i child replaces
        // source's document element, keeping the namespace declarations.
        replace(items(node(source, "/s")), items(node(doc, "/r/*[1]/i")), 0);
        assertEquals("<i xmlns:p=\"urn:p\" xmlns:q=\"urn:q\"/>", text(source));
    }

    @Test
    public void replaceAttribute() throws Exception {
        // @a goes and @c arrives, leaving b="2" c="3".
        replace(items(node(doc, "/r/@a")), items(node(source, "/s/@c")), 0);
        assertEquals("<r b=\"2\" c=\"3\">x<e/><f/></r>", text(doc));
    }

    @Test
    public void attributesSwappedInOneList() throws Exception {
        // Each attribute is replaced by the other-named attribute from by, all in one list. After
        // one apply the item reads lang="fr" price="9".
        NodeInfo d = TestDocs.parse(config, "<item lang='en' price='5'/>");
        NodeInfo by = TestDocs.parse(config, "<s price='9' lang='fr'/>");
        PendingUpdateList pul = config.newPendingUpdateList();
        new ReplaceNodeExpression(items(node(d, "/item/@lang")), items(node(by, "/s/@price")), 0).evaluatePendingUpdates(context, pul);
        new ReplaceNodeExpression(items(node(d, "/item/@price")), items(node(by, "/s/@lang")), 0).evaluatePendingUpdates(context, pul);
        pul.apply(context, 4);
        assertEquals("<item lang=\"fr\" price=\"9\"/>", text(d));
    }

    @Test
    public void typedParentKeepsAnnotationsUnlessModeFour() throws Exception {
        // The TYPE user data gives r and h the annotation anyType and c the annotation ID. Mode 3
        // keeps these on the copies, while mode 4 gives Untyped for elements and untypedAtomic for
        // attributes.
        node(doc, "/r").getUnderlyingNode().setUserData(NodeImpl.TYPE, AnyType.getInstance(), null);
        node(source, "/s/h").getUnderlyingNode().setUserData(NodeImpl.TYPE, AnyType.getInstance(), null);
        node(source, "/s/@c").getUnderlyingNode().setUserData(NodeImpl.TYPE, BuiltInAtomicType.ID, null);
        replace(items(node(doc, "/r/e")), items(node(source, "/s/h")), 3);
        assertSame(AnyType.getInstance(), node(doc, "/r/h").getSchemaType());
        replace(items(node(doc, "/r/f")), items(node(source, "/s/h")), 4);
        // /r/h[2] is used because the first h already took e's place.
        assertSame(Untyped.getInstance(), node(doc, "/r/h[2]").getSchemaType());
        replace(items(node(doc, "/r/@a")), items(node(source, "/s/@c")), 3);
        assertTrue(node(doc, "/r/@c").isId());
        replace(items(node(doc, "/r/@c")), items(node(source, "/s/@c")), 4);
        assertSame(BuiltInAtomicType.UNTYPED_ATOMIC, node(doc, "/r/@c").getSchemaType());
    }

    @Test
    public void replaceWithNothingDeletesAndMergesText() throws Exception {
        // e is deleted with an empty replacement and the second text node "y" becomes "z". After
        // apply, "x" and "z" merge into one child.
        NodeInfo d = TestDocs.parse(config, "<r>x<e/>y</r>");
        PendingUpdateList pul = config.newPendingUpdateList();
        new ReplaceNodeExpression(items(node(d, "/r/e")), items(), 0).evaluatePendingUpdates(context, pul);
        new ReplaceNodeExpression(items(node(d, "/r/text()[2]")), new StringLiteral("z"), 0).evaluatePendingUpdates(context, pul);
        pul.apply(context, 4);
        assertEquals("<r>xz</r>", text(d));
        assertEquals(1, node(d, "/r").getUnderlyingNode().getChildNodes().getLength());
    }

    /**
     * Compares only the local part of the error code.
     */
    private static void assertError(String code, ThrowingRunnable step) {
        assertEquals(code, assertThrows(XPathException.class, step).getErrorCodeLocalPart());
    }

    private void assertError(String code, Expression target, Expression replacement) {
        assertError(code, () -> replace(target, replacement, 0));
    }

    @Test
    public void dynamicErrors() throws Exception {
        // This proxy NodeInfo returns itself from getParent and Integer ELEMENT from every other
        // method.
        NodeInfo fixed = (NodeInfo) Proxy.newProxyInstance(NodeInfo.class.getClassLoader(), new Class<?>[]{NodeInfo.class},
            (proxy, method, args) -> method.getName().equals("getParent") ? proxy : Integer.valueOf(Type.ELEMENT));
        // The expected codes are: an empty target gives XUDY0027, a document node gives XUTY0008,
        // and a parentless copy gives XUDY0009. The proxy gives SXUP0081, an element replaced by
        // an attribute gives XUTY0010, and an attribute replaced by an element gives XUTY0011.
        assertError("XUDY0027", items(), items());
        assertError("XUTY0008", items(doc), items());
        assertError("XUDY0009", items(NodeImpl.copyAsRoot(node(doc, "/r/e"))), items());
        assertError("SXUP0081", items(fixed), items());
        assertError("XUTY0010", items(node(doc, "/r/e")), items(node(source, "/s/@c")));
        assertError("XUTY0011", items(node(doc, "/r/@a")), items(node(source, "/s/h")));
    }

    @Test
    public void twoReplacementsOfOneTargetConflict() throws Exception {
        // Two replacements of e in one list make apply throw XUDY0016. The document is left
        // unchanged, so the conflict is found before any change is made.
        PendingUpdateList pul = new PendingUpdateListImpl(config);
        new ReplaceNodeExpression(items(node(doc, "/r/e")), items(), 0).evaluatePendingUpdates(context, pul);
        new ReplaceNodeExpression(items(node(doc, "/r/e")), new StringLiteral("z"), 0).evaluatePendingUpdates(context, pul);
        assertError("XUDY0016", () -> pul.apply(context, 4));
        assertEquals("<r a=\"1\" b=\"2\">x<e/><f/></r>", text(doc));
    }

    @Test
    public void typeCheckRejectsEmptyOrNonNodeTarget() throws Exception {
        // typeCheck refuses an empty literal target with XUDY0027 and a string literal with
        // XUTY0008. A two-node target passes typeCheck and is refused with XUTY0008 only when
        // evaluatePendingUpdates runs.
        assertError("XUDY0027", () -> new ReplaceNodeExpression(items(), items(), 0).typeCheck(new ExpressionVisitor(), null));
        assertError("XUTY0008", () -> new ReplaceNodeExpression(new StringLiteral("x"), items(), 0)
            .typeCheck(new ExpressionVisitor(), null));
        Expression two = new ReplaceNodeExpression(items(node(doc, "/r/e"), node(doc, "/r/f")), items(), 0);
        assertError("XUTY0008", () -> two.typeCheck(new ExpressionVisitor(), null).evaluatePendingUpdates(context, config.newPendingUpdateList()));
    }

    @Test
    public void copyExplainsWithBothSlotsReplaced() {
        // One literal fills both slots, and a single replaceSubExpression call replaces both, as
        // the two StringLiteral children in the copy's explain output show.
        Literal t = items();
        ReplaceNodeExpression e = new ReplaceNodeExpression(t, t, 0);
        assertTrue(e.replaceSubExpression(t, new StringLiteral("x")));
        ExpressionPresenter out = new ExpressionPresenter();
        e.copy().explain(out);
        assertEquals("<replaceNodes><StringLiteral></StringLiteral><StringLiteral></StringLiteral></replaceNodes>", out.toString());
    }
}
