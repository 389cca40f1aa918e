/*
 * Drives ValidationStack directly through a hand-built chain and reads the results as type
 * annotations, exceptions, listener reports, comments and statistics. setUp compiles a single
 * schema into a fresh configuration and pipeline for each test, and the listener records each
 * error and counts the fatal ones. chain assembles the stages like ValidationRun but without
 * assertions, and stores the stack so a test can adjust it before sending. validate sends a
 * document through that chain into a Builder, whose tree the type helper queries with standard
 * XPath. Tests cover strict and lax modes, first-error failure, continuing after errors, entity
 * attributes, statistics and validating one element by type.
 */
package com.welromex.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welromex.TestDocs;
import com.welromex.config.EnterpriseConfiguration;
import com.welromex.schema.ElementDecl;
import com.welromex.schema.SchemaCompiler;
import com.welromex.schema.UserComplexType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.event.Builder;
import net.sf.saxon.event.LocationCopier;
import net.sf.saxon.event.PathMaintainer;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.Axis;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.tree.linked.NodeImpl;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaComponent;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.ValidationException;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Node;

public class ValidationStackTest {

    /**
     * order is a sequence of one or two items, then optional pay (a choice), opts (an all group),
     * nillable mixed note, empty flag and any, which has no declared type. bigItem extends item
     * with a size attribute.
     */
    private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='order'><xs:complexType><xs:sequence>"
            + "<xs:element name='item' type='item' maxOccurs='2'/>"
            + "<xs:element name='pay' type='pay' minOccurs='0'/>"
            + "<xs:element name='opts' type='opts' minOccurs='0'/>"
            + "<xs:element name='note' type='note' minOccurs='0' nillable='true'/>"
            + "<xs:element name='flag' minOccurs='0'><xs:complexType/></xs:element>"
            + "<xs:element name='any' minOccurs='0'/>"
            + "</xs:sequence><xs:attribute name='id' type='xs:integer'/><xs:attribute name='ent' type='xs:ENTITY'/>"
            + "</xs:complexType></xs:element>"
            + "<xs:element name='qty' type='xs:decimal'/>"
            + "<xs:complexType name='item'><xs:simpleContent><xs:extension base='xs:decimal'>"
            + "<xs:attribute name='code' type='xs:NCName' use='required'/></xs:extension></xs:simpleContent></xs:complexType>"
            + "<xs:complexType name='bigItem'><xs:simpleContent><xs:extension base='item'>"
            + "<xs:attribute name='size' type='xs:integer'/></xs:extension></xs:simpleContent></xs:complexType>"
            + "<xs:complexType name='pay'><xs:choice><xs:element name='card' type='xs:string'/>"
            + "<xs:element name='cash' type='xs:decimal' maxOccurs='2'/></xs:choice></xs:complexType>"
            + "<xs:complexType name='opts'><xs:all><xs:element name='gift' type='xs:boolean'/>"
            + "<xs:element name='wrap' type='xs:boolean' minOccurs='0'/></xs:all></xs:complexType>"
            + "<xs:complexType name='note' mixed='true'><xs:sequence>"
            + "<xs:element name='b' type='xs:string' minOccurs='0' maxOccurs='unbounded'/></xs:sequence></xs:complexType>"
            + "</xs:schema>";

    /**
     * Uses each particle once: the second item takes xsi:type bigItem, pay holds cash twice, opts
     * lists its children in reverse order, note mixes text with b, and any holds an undeclared
     * element and text.
     */
    private static final String VALID = "<order id='7'><item code='a'>1.5</item>"
            + "<item code='b' xsi:type='bigItem' size='2'>2</item><pay><cash>1</cash><cash>2</cash></pay>"
            + "<opts><wrap>true</wrap><gift>false</gift></opts><note>hi <b>x</b> there</note><flag/>"
            + "<any foo='1'><x/>text</any></order>";

    private EnterpriseConfiguration config;
    private PipelineConfiguration pipe;
    private ValidationStack stack;
    /**
     * The listener casts every report to ValidationException, so any other exception type reaching
     * it fails with ClassCastException.
     */
    private final List<ValidationException> errors = new ArrayList<ValidationException>();
    /**
     * Counts reports that arrive through fatalError, which the error tests expect to be exactly
     * one per run.
     */
    private int fatalErrors;

    @Before
    public void setUp() throws Exception {
        config = new EnterpriseConfiguration();
        new SchemaCompiler(config).readInlineSchema(TestDocs.parse(config, XSD), null, null);
        pipe = config.makePipelineConfiguration();
        pipe.setErrorListener(new ErrorListener() {
            public void warning(TransformerException e) {
            }
            public void error(TransformerException e) {
                errors.add((ValidationException)e);
            }
            public void fatalError(TransformerException e) {
                fatalErrors++;
                errors.add((ValidationException)e);
            }
        });
    }

    /** The chain that EnterpriseConfiguration.getDocumentValidator builds, for XSLT */
    private Receiver chain(Receiver out, int validation) {
        IdValidator idval = new IdValidator(out);
        ConstraintChecker checker = new ConstraintChecker(idval);
        idval.setConstraintChecker(checker);
        stack = new ValidationStack(checker, validation, null);
        stack.setPipelineConfiguration(pipe);
        stack.setConstraintChecker(checker);
        // Mode 1 reports code XTTE1510 and any other mode reports XTTE1515.
        stack.setErrorCode(validation == 1 ? "XTTE1510" : "XTTE1515");
        XSIAttributeHandler xsi = new XSIAttributeHandler(stack);
        StartTagBufferEE stb = new StartTagBufferEE(xsi);
        xsi.setStartTagBuffer(stb);
        checker.setStartTagBuffer(stb);
        PathMaintainer pathMaintainer = new PathMaintainer(stb);
        pipe.setComponent(PathMaintainer.class.getName(), pathMaintainer);
        pipe.setLocationProvider(new LocationCopier(true));
        return new DocumentValidator(pathMaintainer);
    }

    /**
     * The first '>' in the text must close the root's start tag, so "<order id='7'>" becomes
     * "<order id='7' xmlns:xsi='...'>". A self-closing root would not fit this rule.
     */
    private NodeInfo validate(String xml, int validation) throws Exception {
        Builder out = new Builder(pipe);
        TestDocs.send(config, xml.replaceFirst(">", " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'>"),
                chain(out, validation));
        return out.getCurrentRoot();
    }

    /**
     * Finds the node on the underlying tree with standard XPath and returns the display name of
     * the schema type annotated on it.
     */
    private static String type(NodeInfo doc, String path) throws Exception {
        Node node = (Node)XPathFactory.newInstance().newXPath().evaluate(path,
                ((NodeImpl)doc).getUnderlyingNode(), XPathConstants.NODE);
        return NodeImpl.wrap(node).getSchemaType().getDisplayName();
    }

    @Test
    public void validDocumentArrivesAnnotated() throws Exception {
        NodeInfo doc = validate(VALID, 1);
        // An empty list prints as [], so this checks that no error was reported.
        assertEquals("[]", errors.toString());
        assertEquals("item", type(doc, "//item[1]"));
        assertEquals("bigItem", type(doc, "//item[2]"));
        assertEquals("xs:NCName", type(doc, "//item[1]/@code"));
        assertEquals("xs:boolean", type(doc, "//gift"));
        // x is inside any, whose declaration has no type, so it stays unvalidated and untyped.
        assertEquals("xs:untyped", type(doc, "//x"));
        // lax mode: an undeclared element passes untyped, a declared one inside it is validated
        doc = validate("<box a='1'>" + VALID + "</box>", 2);
        assertEquals("xs:untyped", type(doc, "/box"));
        assertEquals("item", type(doc, "//item[1]"));
        // the annotation stripper removes them again
        Builder stripped = new Builder(pipe);
        stripped.open();
        // Copying through the annotation stripper drops every annotation, leaving elements
        // xs:untyped and attributes xs:untypedAtomic.
        doc.copy(config.getAnnotationStripper(stripped), NodeInfo.ALL_NAMESPACES, 0);
        assertEquals("xs:untyped", type(stripped.getCurrentRoot(), "//item[1]"));
        assertEquals("xs:untypedAtomic", type(stripped.getCurrentRoot(), "//item[1]/@code"));
    }

    @Test
    public void firstErrorIsFatalWithPathAndCode() throws Exception {
        // Each row gives the content placed inside order, the path expected on the error and a
        // fragment of its message. A null row sends an undeclared root instead, and an empty row
        // requires qty as the top element so that order itself is wrong.
        String[][] cases = {
            {"<pay/>", "/order[1]/pay[1]", "not allowed here"},
            {"<item code='a'>1</item><item code='b'>1</item><item code='c'>1</item>", "/order[1]/item[3]", "not allowed here"},
            {"<item code='a'>1</item><pay/>", "/order[1]/pay[1]", "incomplete"},
            {"<item code='a'>1</item><pay><card>x</card><cash>1</cash></pay>", "/order[1]/pay[1]/cash[1]", "not allowed here"},
            {"<item code='a'>1</item><opts><wrap>true</wrap></opts>", "/order[1]/opts[1]", "incomplete"},
            {"<item code='a'>1</item><flag>x</flag>", "/order[1]/flag[1]", "must be empty"},
            {"<item code='a'>1</item>text", "/order[1]", "Text is not allowed"},
            {"<item code='a'>x</item>", "/order[1]/item[1]", "is invalid"},
            {"<item>1</item>", "/order[1]/item[1]", "Required attribute"},
            {"<item code='a' foo='1'>1</item>", "/order[1]/item[1]", "not allowed on"},
            {"<item code='1a'>1</item>", "/order[1]/item[1]", "Invalid value"},
            {"<item code='a' xsi:nil='true'>1</item>", "/order[1]/item[1]", "not nillable"},
            {"<item code='a'>1</item><note xsi:nil='true'>x</note>", "/order[1]/note[1]", "nilled"},
            {"<item code='a' xsi:type='pay'>1</item>", "/order[1]/item[1]", "not validly derived"},
            {"<item code='a' xsi:type='nosuch'>1</item>", "/order[1]/item[1]", "Unknown type"},
            {"<item code='a' xsi:nil='maybe'>1</item>", "/order[1]/item[1]", "xsi:nil"},
            {null, "/foo[1]", "no element declaration"},
            {"", "/order[1]", "required name is <qty>"},
        };
        for (String[] c : cases) {
            errors.clear();
            fatalErrors = 0;
            try {
                if (c[0] == null) {
                    validate("<foo></foo>", 1);
                } else {
                    Builder out = new Builder(pipe);
                    // The chain is built before setTopLevelElement is called, because chain
                    // replaces the stack field.
                    Receiver head = chain(out, 1);
                    if (c[0].length() == 0) {
                        stack.setTopLevelElement(config.getNamePool().allocate("", "", "qty"));
                    }
                    TestDocs.send(config, "<order xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'>" + c[0] +
                            "</order>", head);
                }
                // Reached only if no error was thrown, and reports which case passed when it
                // should have failed.
                fail(c[2]);
            } catch (ValidationException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[2]));
                assertEquals(c[1], e.getPath());
                assertEquals("XTTE1510", e.getErrorCodeLocalPart());
                // Without continue-after-errors, the first fault goes to fatalError exactly once,
                // and the same exception object is thrown.
                assertEquals(1, fatalErrors);
                assertSame(e, errors.get(0));
            }
        }
    }

    @Test
    public void entityAttributesNameUnparsedEntities() throws Exception {
        // Declares only "pic" as an unparsed entity, so ent='pic' must pass and ent='other' must
        // fail.
        for (String ent : new String[]{"pic", "other"}) {
            Receiver head = chain(new EntityValidator(new Builder(pipe)), 1);
            // Events are pushed by hand so the unparsed entity is declared after startDocument and
            // before the root element is copied in.
            head.open();
            head.startDocument(0);
            head.setUnparsedEntity("pic", "pic.png", null);
            try {
                ((NodeInfo)TestDocs.parse(config, "<order ent='" + ent + "'><item code='a'>1</item></order>")
                        .iterateAxis(Axis.CHILD).next()).copy(head, NodeInfo.ALL_NAMESPACES, 0);
                head.endDocument();
                // Only reached when no exception was thrown, so this fails if "other" was
                // accepted.
                assertEquals("pic", ent);
            } catch (ValidationException e) {
                assertTrue(e.getMessage().contains("other, which is not an unparsed entity"));
            }
        }
    }

    @Test
    public void continueAfterErrorsReportsEachThenSummary() throws Exception {
        pipe.getParseOptions().setContinueAfterValidationErrors(true);
        // Each error is also written into the output as a comment, which the Builder subclass
        // collects instead of adding to the tree.
        pipe.getParseOptions().setAddCommentsAfterValidationErrors(true);
        final List<String> comments = new ArrayList<String>();
        Builder out = new Builder(pipe) {
            public void comment(CharSequence content, int locationId, int properties) {
                comments.add(content.toString());
            }
        };
        try {
            // The document holds five faults: id 'x' is not an integer, item lacks code, cash 'y'
            // is not a decimal, card follows cash inside a choice, and zz is undeclared.
            TestDocs.send(config, "<order id='x'><item>1</item><pay><cash>y</cash><card/></pay><zz/></order>",
                    chain(out, 1));
            fail();
        } catch (ValidationException e) {
            assertEquals("XTTE1510", e.getErrorCodeLocalPart());
            assertTrue(e.getMessage().contains("One or more validation errors"));
        }
        // The closing summary exception is thrown to the caller but never reaches the listener, so
        // the counts stay at five errors and zero fatal errors.
        assertEquals(0, fatalErrors);
        assertEquals(5, errors.size());
        assertEquals("/order[1]/pay[1]/cash[1]", errors.get(2).getPath());
        assertEquals(5, comments.size());
        assertTrue(comments.get(4).contains("<zz>"));
    }

    @Test
    public void statisticsReachTheRecipient() throws Exception {
        // A one-element array lets the lambda store the map it receives.
        final Map<?, ?>[] received = new Map[1];
        pipe.getParseOptions().setValidationStatisticsRecipient(statistics -> received[0] = statistics);
        validate(VALID, 1);
        int order = config.getNamePool().getFingerprint("", "order");
        // Reaches item's declaration as the first particle of order's complex type, which is the
        // key the statistics map uses.
        ElementDecl item = ((UserComplexType)((ElementDecl)config.getElementDeclaration(order)).getType())
                .getParticles().get(0).getElementDecl();
        // VALID has two items, so the item declaration is counted twice, while bigItem is used as
        // a type once.
        assertEquals(2, received[0].get(item));
        assertEquals(1, received[0].get(config.getSchemaType(config.getNamePool().getFingerprint("", "bigItem"))));
    }

    @Test
    public void oneElementValidated() throws Exception {
        // as getElementValidator builds it, strict, by type, and by type with an xsi:type not derived from it
        String[] docs = {"<qty code='c'>3</qty>", "<qty code='c'>3</qty>",
                "<qty xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:type='pay'><card>c</card></qty>"};
        for (int run = 0; run < 3; run++) {
            int mode = run == 0 ? 1 : 8;
            Builder out = new Builder(pipe);
            ConstraintChecker checker = new ConstraintChecker(out);
            int fp = config.getNamePool().getFingerprint("", "qty");
            SchemaType item = config.getSchemaType(config.getNamePool().getFingerprint("", "item"));
            // In mode 8 the element declaration is ignored and the content is checked against item
            // directly.
            ContentValidator val = mode == 8 ? ContentValidator.makeValidatorForType(null, item, pipe, checker)
                    : ContentValidator.makeValidator((ElementDecl)config.getElementDeclaration(fp), fp, 0, null, null,
                    mode, pipe, checker);
            ValidationStack vs = new ValidationStack(checker, 1, null);
            vs.setConstraintChecker(checker);
            vs.setPipelineConfiguration(pipe);
            // The stack starts with this validator instead of looking up a declaration for the
            // first element it meets.
            vs.setInitialValidator(val);
            XSIAttributeHandler xsi = new XSIAttributeHandler(vs);
            StartTagBufferEE stb = new StartTagBufferEE(xsi);
            xsi.setStartTagBuffer(stb);
            // Here the validator needs its own link to the start-tag buffer, which the document
            // chain never sets.
            val.setStartTagBuffer(stb);
            checker.setStartTagBuffer(stb);
            NodeInfo qty = (NodeInfo)TestDocs.parse(config, docs[run]).iterateAxis(Axis.CHILD).next();
            // The buffer is opened without a document node, so the copied element becomes the
            // Builder's root.
            stb.open();
            try {
                qty.copy(stb, NodeInfo.ALL_NAMESPACES, 0);
                // Only run 1 may get here, and the root it built carries the item type.
                assertEquals(1, run);
                assertEquals("item", out.getCurrentRoot().getSchemaType().getDisplayName());
            } catch (XPathException e) {
                assertTrue(e.getMessage().contains(run == 0 ? "not allowed on" : "not derived"));
            }
        }
    }
}
