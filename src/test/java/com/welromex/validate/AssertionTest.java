/*
 * Runs XSD 1.1 assertions and type alternatives through ValidationRun, which compiles one schema
 * and then validates several documents against it. Each call to validate clears the collected
 * errors and warnings first, so every check after a call reads only that document's reports.
 * Assertion messages name the offending element, and for a negated path test they also list the
 * matching nodes.
 */
package com.welromex.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.sf.saxon.trans.XPathException;
import org.junit.Test;

public class AssertionTest {

    /**
     * Opening tag shared by every schema here; each test appends its declarations and the closing
     * tag.
     */
    private static final String XS = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>";

    @Test
    public void assertionsAreTestedOnEachElementOfTheType() throws Exception {
        // order asserts that no item price exceeds its max attribute, and qty uses a
        // simple-content assertion on $value.
        ValidationRun run = new ValidationRun(XS
                + "<xs:element name='order'><xs:complexType><xs:sequence>"
                + "<xs:element name='item' maxOccurs='unbounded'><xs:complexType>"
                + "<xs:attribute name='price' type='xs:integer'/></xs:complexType></xs:element>"
                + "<xs:element name='qty' type='qtyType'/></xs:sequence>"
                + "<xs:attribute name='max' type='xs:integer'/>"
                + "<xs:assert test='not(item[@price &gt; ../@max])'/></xs:complexType></xs:element>"
                + "<xs:complexType name='qtyType'><xs:simpleContent><xs:extension base='xs:integer'>"
                + "<xs:assert test='$value &lt; 10'/></xs:extension></xs:simpleContent></xs:complexType>"
                + "</xs:schema>");
        // Prices 5 and 2 are not above max 5, and qty 9 is under 10, so both assertions hold.
        assertTrue(run.errorMessages(), run.validate(
                "<order max='5'><item price='5'/><item price='2'/><qty>9</qty></order>", false));
        // Items 1 and 3 (prices 7 and 9) exceed max 5, and qty 12 fails $value < 10, so two errors
        // are collected.
        assertFalse(run.validate("<order max='5'><item price='7'/><item price='2'/><item price='9'/>"
                + "<qty>12</qty></order>", false));
        // The qty error is first in the list and the order error second, and only the order error
        // lists the offending items by path.
        assertEquals("Element qty does not satisfy assertion $value < 10",
                run.errors.get(0).getMessage());
        assertEquals("Element order does not satisfy assertion not(item[@price > ../@max])."
                + " Offending items are: \n    order/item[1]\n    order/item[3]",
                run.errors.get(1).getMessage());
    }

    @Test
    public void commentsAreSeenOnlyWhenAllowed() throws Exception {
        ValidationRun run = new ValidationRun(XS
                + "<xs:element name='a'><xs:complexType><xs:assert test='not(comment())'/>"
                + "</xs:complexType></xs:element></xs:schema>");
        // With comments hidden from assertions, not(comment()) holds even though the element
        // contains one.
        assertTrue(run.validate("<a><!--c--></a>", false));
        // With comments visible, the same document fails the assertion.
        assertFalse(run.validate("<a><!--c--></a>", true));
    }

    @Test
    public void typeAlternativesChooseTheType() throws Exception {
        // The first alternative calls doc() on a file that cannot be loaded; the second chooses
        // circle by kind; the last, with no test, is the default square.
        ValidationRun run = new ValidationRun(XS
                + "<xs:element name='shape'>"
                + "<xs:alternative test=\"doc('shapes.xml')\" type='circle'/>"
                + "<xs:alternative test=\"@kind = 'circle'\" type='circle'/>"
                + "<xs:alternative type='square'/></xs:element>"
                + "<xs:complexType name='circle'><xs:attribute name='kind'/>"
                + "<xs:attribute name='r' use='required'/></xs:complexType>"
                + "<xs:complexType name='square'><xs:attribute name='kind'/>"
                + "<xs:attribute name='side' use='required'/></xs:complexType></xs:schema>");
        assertTrue(run.errorMessages(), run.validate("<shape kind='circle' r='1'/>", false));
        // kind='circle' selects circle, which requires r and does not declare side.
        assertFalse(run.validate("<shape kind='circle' side='1'/>", false));
        assertTrue(run.errorMessages(), run.validate("<shape kind='square' side='1'/>", false));
        // No test matches, so the default alternative selects square, which requires side.
        assertFalse(run.validate("<shape kind='square' r='1'/>", false));
        // the test that calls doc() fails with FODC0002: a warning, and no match
        assertEquals(1, run.warnings.size());
        assertEquals("FODC0002", ((XPathException) run.warnings.get(0).getCause()).getErrorCodeLocalPart());
    }
}
