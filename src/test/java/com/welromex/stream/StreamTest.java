/*
 * Tests two consumers of parse events. Projector passes on only the parts of a document that a
 * PathMap selects. The streaming transformer from makeStreamingTransformer applies a Mode's rules
 * as the document streams past. Both write to an Out sink that renders events as compact text, so
 * results can be compared as strings.
 */
package com.welromex.stream;

import static org.junit.Assert.assertEquals;

import com.welromex.TestDocs;
import com.welromex.config.EnterpriseConfiguration;

import net.sf.saxon.event.Sink;
import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.expr.StringLiteral;
import net.sf.saxon.expr.XPathContextMajor;
import net.sf.saxon.expr.parser.PathMap;
import net.sf.saxon.om.Axis;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.pattern.ItemTypePattern;
import net.sf.saxon.pattern.NameTest;
import net.sf.saxon.pattern.NodeKindTest;
import net.sf.saxon.trans.Mode;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.Type;
import org.junit.Test;

public class StreamTest {

    private final EnterpriseConfiguration config = new EnterpriseConfiguration();

    /** Writes the events it receives as text. */
    private class Out extends Sink {
        final StringBuilder text = new StringBuilder();
        Out() { super(config.makePipelineConfiguration()); }
        public void startElement(NodeName name, SchemaType type, int locationId, int properties) {
            text.append('<').append(name.getLocalPart()).append('>');
        }
        public void attribute(NodeName name, SimpleType type, CharSequence value, int locationId, int properties) {
            text.append('@').append(name.getLocalPart()).append('=').append(value);
        }
        public void endElement() { text.append("</>"); }
        public void characters(CharSequence chars, int locationId, int properties) { text.append(chars); }
        /**
         * Items from rule results are broken into events so they appear as markup. This override
         * declares no checked exception, so an XPathException is wrapped in an AssertionError.
         */
        public void append(Item item, int locationId, int copyNamespaces) {
            try {
                decompose(item, locationId, copyNamespaces);
            } catch (XPathException e) { throw new AssertionError(e); }
        }
    }

    /**
     * Allocates a no-namespace name and masks it with FP_MASK to get the fingerprint NameTest
     * expects.
     */
    private NameTest name(int kind, String local) {
        return new NameTest(kind, config.getNamePool().allocate("", "", local) & NamePool.FP_MASK);
    }

    @Test
    public void projectionKeepsThePathsAndTheSubtreesWhoseContentIsUsed() throws Exception {
        // the paths of /doc/item/@id and string(/doc/item/name)
        PathMap.PathMapRoot root = new PathMap.PathMapRoot();
        // The map has doc/item with an id attribute step and a name child whose content is used.
        PathMap.PathMapNode item = root.addStep(Axis.CHILD, name(Type.ELEMENT, "doc"))
                .addStep(Axis.CHILD, name(Type.ELEMENT, "item"));
        item.addStep(Axis.ATTRIBUTE, name(Type.ATTRIBUTE, "id"));
        item.addStep(Axis.CHILD, name(Type.ELEMENT, "name")).setContentUsed();
        Out out = new Out();
        // Trace: item keeps only @id, so x, other and the text "t" go. name keeps its whole
        // subtree, including b and @k, because its content is used. skip is off the path, so its
        // item goes too.
        TestDocs.send(config, "<doc><item id='1' x='2'><name>A<b k='v'>B</b></name><other>z</other>t</item>"
                + "<skip><item id='3'/></skip></doc>", new Projector(root, out));
        assertEquals("<doc><item>@id=1<name>A<b>@k=vB</></></></>", out.text.toString());
    }

    @Test
    public void streamedDocumentIsTransformedByTheRulesAndTheBuiltInRule() throws Exception {
        // The rules copy b, turn c into "C" and turn comments into "[com]".
        Mode mode = new Mode();
        mode.addRule(new ItemTypePattern(name(Type.ELEMENT, "b")), new ContextItemExpression());
        mode.addRule(new ItemTypePattern(name(Type.ELEMENT, "c")), new StringLiteral("C"));
        mode.addRule(new ItemTypePattern(new NodeKindTest(Type.COMMENT)), new StringLiteral("[com]"));
        XPathContextMajor context = new net.sf.saxon.Controller(config).newXPathContext();
        Out out = new Out();
        context.setReceiver(out);
        TestDocs.send(config, "<a>x<b>y<c/></b>z<!--k--><c>w</c><d>v</d></a>", config.makeStreamingTransformer(context, mode));
        // b is copied whole, so its inner c shows as <c></> instead of "C". The outer c becomes
        // "C". d has no rule, so the built-in rule descends and emits its text "v".
        assertEquals("x<b>y<c></></>z[com]Cv", out.text.toString());
        // The same Out is reused, so output is appended. The text rule fires for "x" and for "y"
        // inside b, which the built-in rule enters.
        Mode texts = new Mode();
        texts.addRule(new ItemTypePattern(new NodeKindTest(Type.TEXT)), new StringLiteral("[txt]"));
        TestDocs.send(config, "<a>x<b>y</b></a>", config.makeStreamingTransformer(context, texts));
        assertEquals("x<b>y<c></></>z[com]Cv[txt][txt]", out.text.toString());
    }
}
