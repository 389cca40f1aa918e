/*
 * Checks xs:key, xs:keyref, xs:unique and ID/IDREF constraints through ValidationRun. The library
 * schema is built once per instance and compiled again in each test. Errors are collected rather
 * than thrown on the first fault, so one document can report several constraint violations. They
 * are then read from the run's errors list in the order they were reported.
 */
package com.welromex.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdentityConstraintTest {

    private static final String XS = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>";

    /**
     * Key own is scoped to each book through selector '.', so it only needs every book to have an
     * isbn. Key isbn spans all books under library. Keyref loanOf matches each loan's text against
     * isbn, and unique code covers shelf/book, where the code may be absent.
     */
    private final String library = XS
            + "<xs:element name='library'><xs:complexType><xs:sequence>"
            + "<xs:element name='shelf' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
            + "<xs:element name='book' minOccurs='0' maxOccurs='unbounded'><xs:complexType>"
            + "<xs:attribute name='isbn'/><xs:attribute name='code'/></xs:complexType>"
            + "<xs:key name='own'><xs:selector xpath='.'/><xs:field xpath='@isbn'/></xs:key></xs:element>"
            + "</xs:sequence></xs:complexType></xs:element>"
            + "<xs:element name='loan' minOccurs='0' maxOccurs='unbounded' type='xs:string'/>"
            + "</xs:sequence></xs:complexType>"
            + "<xs:key name='isbn'><xs:selector xpath='.//book'/><xs:field xpath='@isbn'/></xs:key>"
            + "<xs:keyref name='loanOf' refer='isbn'><xs:selector xpath='loan'/><xs:field xpath='.'/></xs:keyref>"
            + "<xs:unique name='code'><xs:selector xpath='shelf/book'/><xs:field xpath='@code'/></xs:unique>"
            + "</xs:element></xs:schema>";

    @Test
    public void keysAndKeyrefsAreChecked() throws Exception {
        ValidationRun run = new ValidationRun(library);
        // Loans 2 and 1 both name existing isbns, and the books without a code are allowed by the
        // unique constraint.
        assertTrue(run.errorMessages(), run.validate("<library><shelf><book isbn='1' code='a'/></shelf>"
                + "<shelf><book isbn='2'/><book isbn='3'/></shelf><loan>2</loan><loan>1</loan></library>", false));
        // The same isbn 1 on two shelves clashes in the library-wide isbn key but not in own,
        // which sees one book at a time.
        assertFalse(run.validate("<library><shelf><book isbn='1'/></shelf><shelf><book isbn='1'/></shelf>"
                + "<loan>1</loan></library>", false));
        assertEquals("Duplicate value \"1\" for key isbn", run.errors.get(0).getMessage());
        // Loan 4 names no isbn that any book carries.
        assertFalse(run.validate("<library><shelf><book isbn='1'/></shelf><loan>4</loan></library>", false));
        assertEquals("No key value matches \"4\" of keyref loanOf", run.errors.get(0).getMessage());
    }

    @Test
    public void aMissingFieldIsAllowedForUniqueButNotForKey() throws Exception {
        ValidationRun run = new ValidationRun(library);
        assertTrue(run.errorMessages(), run.validate(
                "<library><shelf><book isbn='1'/><book isbn='2'/></shelf></library>", false));
        // A book without an isbn breaks both keys, with isbn reported before own. The missing code
        // would only matter for a key.
        assertFalse(run.validate("<library><shelf><book code='a'/></shelf></library>", false));
        assertEquals("A field of key isbn has no value for a selected element", run.errors.get(0).getMessage());
        assertEquals("A field of key own has no value for a selected element", run.errors.get(1).getMessage());
        // Two books sharing code 'a' break the unique constraint even though their isbns differ.
        assertFalse(run.validate("<library><shelf><book isbn='1' code='a'/><book isbn='2' code='a'/></shelf>"
                + "</library>", false));
        assertEquals("Duplicate value \"a\" for unique constraint code", run.errors.get(0).getMessage());
    }

    @Test
    public void idsAreUniqueAndIdrefsNameThem() throws Exception {
        ValidationRun run = new ValidationRun(XS
                + "<xs:element name='doc'><xs:complexType><xs:sequence>"
                + "<xs:element name='p' maxOccurs='unbounded'><xs:complexType>"
                + "<xs:attribute name='id' type='xs:ID'/><xs:attribute name='see' type='xs:IDREF'/>"
                + "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
        // The first p refers to 'b' before any element carries that ID, so IDREFs are only
        // resolved once all IDs are known.
        assertTrue(run.errorMessages(), run.validate("<doc><p see='b'/><p id='a'/><p id='b' see='a'/></doc>", false));
        assertFalse(run.validate("<doc><p id='a'/><p id='a' see='c'/></doc>", false));
        // Both faults are reported, duplicate ID first, each followed by the newline that
        // errorMessages adds.
        assertEquals("The ID value \"a\" is not unique\n"
                + "The IDREF value \"c\" names no ID in the document\n", run.errorMessages());
    }
}
