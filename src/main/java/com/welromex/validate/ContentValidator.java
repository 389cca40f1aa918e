package com.welromex.validate;

import com.welromex.schema.ElementDecl;
import com.welromex.schema.TypeAlternative;
import com.welromex.schema.UserComplexType;

import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.expr.parser.ExpressionTool;
import net.sf.saxon.functions.Collection;
import net.sf.saxon.lib.StandardURIResolver;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.sxpath.XPathDynamicContext;
import net.sf.saxon.sxpath.XPathExpression;
import net.sf.saxon.trans.Err;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.AnyType;
import net.sf.saxon.type.ComplexType;
import net.sf.saxon.type.SchemaException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.Untyped;
import net.sf.saxon.type.ValidationException;

/**
* ContentValidator is superclass for classes that validate content against a
* schema, once specific information about the type of element has been discovered.
*
* All the implementations of this class deal with content (child nodes) only;
* concrete instances exist according to whether the content type is simple or complex.
*/

public abstract class ContentValidator extends ValidatingFilter {

    /**
     * Fingerprint of the containing element, or -1
     */
    private int containingElement = -1;
    /**
     * Location of the containing element, used to report errors
     */
    private int containingElementLocation;
    /**
     * The xsi:type attribute present for the element
     */
    protected SchemaType xsiType;
    /**
     * The xsi:nil attribute present for the element
     */
    protected boolean nil = false;
    /**
     * Whether the elementDecl refers to an element that is nillable
     */
    private int nillability = 0;
    /**
     * Nillability values. NIL_IGNORED is the default, kept when no element declaration applies.
     */
    public static final int NIL_IGNORED = 0;
    public static final int NIL_ALLOWED = 1;
    public static final int NIL_DISALLOWED = 2;

    /**
     * The element declaration for this element
     */
    private ElementDecl elementDecl;

    /**
     * The start tag buffer for this element
     */
    /*@Nullable*/
    private StartTagBufferEE startTagBuffer;
    /**
     * Constraint checker
     */
    /*@Nullable*/
    private ConstraintChecker constraintChecker;
    /**
     * Annotation
     */
    /*@NotNull*/
    private SchemaType annotation;

    /*@Nullable*/ protected List<String> pendingMessages;

    /**
     * Create a content validator
     *
     * @param next   Next receiver in the pipeline
     */
    public ContentValidator(Receiver next) {
        super(next);
        annotation = Untyped.getInstance();
    }

    /**
     * This method can be called to provide the validator with information
     * about the containing element. If provided, this information is used
     * to decorate the error message.
     *
     * @param fingerprint  identifies the containing element
     * @param locationId provides locator information (typically the line number)
     */

    public void setContainingElement(int fingerprint, int locationId) {
        containingElement = fingerprint;
        containingElementLocation = locationId;
    }

    /**
     * Set the element declaration associated with this element
     *
     * @param decl the Element Declaration
     */

    protected void setElementDeclaration(ElementDecl decl) {
        elementDecl = decl;
    }

    /**
     * Get the element declaration associated with this element.
     *
     * @return the Element Declaration
     */

    protected ElementDecl getElementDeclaration() {
        return elementDecl;
    }

    /**
     * Set the constraint checker to be used for identity constraints
     *
     * @param checker the Constraint Checker
     */

    public void setConstraintChecker(ConstraintChecker checker) {
        this.constraintChecker = checker;
    }

    /**
     * Get the constraint checker being used for identity constraints
     *
     * @return the Constraint Checker if one has been registered
     */

    protected ConstraintChecker getConstraintChecker() {
        return constraintChecker;
    }

    /**
     * Get the name code of the containing element (used for diagnostics)
     *
     * @return the fingerprint of the element name
     */

    public int getContainingElement() {
        return containingElement;
    }

    /**
     * Get the location of the containing element (used for diagnostics).
     *
     * @return an integer representing the location of the containing element
     */

    public int getContainingElementLocationId() {
        return containingElementLocation;
    }

    /**
     * Get the name of the containing element, as a string
     */

    /*@NotNull*/
    protected String getContainingElementName() {
        int fp = getContainingElement();
        // -1 means no containing element was given; a generic word is used instead of a name.
        if (fp == -1) {
            return "element";
        }
        return "element " + Err.wrap(getNamePool().getDisplayName(fp), Err.ELEMENT);
    }

    /**
     * Get the schema type of the current element. This method can be used at the
     * startElement event or later, to get the schema type as determined from
     * the xsi:type attribute if present or the standard schema definition
     * otherwise.
     *
     * @return the schema type
     */

    /*@NotNull*/
    public abstract SchemaType getSchemaType();


    protected final void setAnnotation(/*@NotNull*/ SchemaType annotation) {
        this.annotation = annotation;
    }

    protected final /*@NotNull*/ SchemaType getAnnotation() {
        return annotation;
    }

    /**
     * Set the xsi:type attribute for the element
     *
     * @param xsiType the xsi:type attribute, or null if there isn't one
     */

    public void setXSIType(/*@Nullable*/ SchemaType xsiType) {
        this.xsiType = xsiType;
    }

    /**
     * Set the start tag buffer for this element
     */

    public void setStartTagBuffer(/*@Nullable*/ StartTagBufferEE startTag) {
        this.startTagBuffer = startTag;
    }

    /**
     * Get the start tag buffer for this element
     */

    /*@Nullable*/
    public StartTagBufferEE getStartTagBuffer() {
        return startTagBuffer;
    }

    /**
     * Get the namespace resolver that was in scope at the start tag, if the StartTagBufferEE option is used
     */

    /*@Nullable*/
    public NamespaceResolver getNamespaceResolver() {
        // The start tag buffer itself is the resolver, so this returns null when no buffer was
        // set.
        return startTagBuffer;
    }

    /**
     * Set the nillability of the element
     */

    public void setNillability(int nillability) {
        this.nillability = nillability;
    }

    /**
     * Get the nillability of the element
     */

    public int getNillability() {
        return nillability;
    }

    /**
     * Ask whether this is an element that is marked as nil in the source document
     *
     * @return true if the element has xsi:nil="true" and the schema permits nillability
     */

    public boolean isNil() {
        return nil;
    }

    /**
     * Notify the start of an element
     *
     * @param nameCode describes the name of the element
     * @param typeCode describes the type annotation of the element
     * @param locationId maps to the location information held externally
     * @param properties properties of the element node
     */

    public void startElement(NodeName nameCode, SchemaType typeCode, int locationId, int properties)
    throws XPathException {
        // xsiType is cleared at every start tag.
        xsiType = null;
        if (constraintChecker != null) {
            // The declaration comes from the child validator, so the constraint checker learns of
            // it before the event is passed on.
            ElementDecl element = getChildValidator().getElementDeclaration();
            if (element != null) {
                constraintChecker.setElementDeclaration(element);
            }
        }
        try {
            nextReceiver.startElement(nameCode, typeCode, locationId, properties);
        } catch (ValidationException ve) {
            // Validation errors raised further down the pipeline are reported through this
            // validator instead of propagating.
            reportValidationError(ve, true, locationId, 1);
        }
    }

    /**
     * Make a content validator for an element, checking the element declaration
     * and any governing type.
     *
     * @param decl                the element declaration, or null if the element is not declared
     * @param nameCode            name of the element
     * @param locationId         location of the element
     * @param startTagBuffer          start tag buffer
     * @param governingType         the governing type of the element, or null
     * @param validation            the validation option in force
     * @param pipe                  the pipeline configuration
     * @param nextReceiver          the next receiver in the pipeline
     * @return the content validator for the element
     * @throws net.sf.saxon.trans.XPathException if the element is invalid
     */

    public static ContentValidator makeValidator(/*@Nullable*/ ElementDecl decl,
                                                 int nameCode, int locationId,
                                                 /*@Nullable*/ StartTagBufferEE startTagBuffer,
                                                 /*@Nullable*/ SchemaType governingType,
                                                 int validation,
                                                 PipelineConfiguration pipe,
                                                 Receiver nextReceiver) throws XPathException {
        // Stays at NIL_IGNORED in every branch except the one for a declared, non-abstract
        // element.
        int nillability = NIL_IGNORED;
        ContentValidator val;
        Configuration config = pipe.getConfiguration();
        // The order of the tests matters. Mode 4 with no governing type skips validation, and mode
        // 8 builds from the governing type without consulting the declaration.
        if (validation == 4 && governingType == null) {
            // strip validation with no governing type: skip validation
            val = new SkipValidator(nextReceiver);
        } else if (validation == 8) {
            // validation by type
            val = makeValidatorForType(null, governingType, pipe, nextReceiver);
        } else if (decl == null) {
            // element not declared in schema
            if (governingType != null) {
                val = makeValidatorForType(null, governingType, pipe, nextReceiver);
            } else if (validation == 1) {
                String message = "Cannot validate " + Err.wrap(pipe.getConfiguration().getNamePool().getClarkName(nameCode), Err.ELEMENT) +
                        ": no element declaration available";
                ValidationException ve = new ValidationException(message);
                ve.setConstraintReference(1, "cvc-elt", "1");
                throw ve;
            } else {
                val = new LaxValidator(nextReceiver);
                val.setUnderlyingReceiver(nextReceiver);
            }
        } else if (decl.isAbstract()) {
            // A declaration marked abstract is always rejected, whatever type is supplied.
            String msg = "Invalid element " +
                    Err.wrap(pipe.getConfiguration().getNamePool().getDisplayName(nameCode), Err.ELEMENT) +
                    ": the element is declared to be abstract";
            throw new ValidationException(msg);
        } else {

            nillability = decl.isNillable() ? NIL_ALLOWED : NIL_DISALLOWED;
            config.sealNamespace(decl.getTargetNamespace());
            SchemaType elType;
            if (governingType != null) {
                // A governing type with fingerprint 631 is rejected before any derivation check.
                if (governingType.getFingerprint() == 631) {
                    throw new ValidationException("Cannot use xs:untypedAtomic as governing type for validation");
                }
            }
            // The declared type is the default. Type alternatives are tried only when a start tag
            // buffer exists, because their tests run against a skeleton element built from it.
            elType = decl.getType();
            // check if there are alternative types for the element
            if (startTagBuffer != null && decl.hasTypeAlternatives()) {
                // find the appropriate alternative
                elType = getConditionalType(startTagBuffer, decl);
            }
            if (elType != null && governingType != null) {
                // The blocked derivations of the declaration and the type are combined. If the
                // governing type is validly derived it replaces the declared type; otherwise
                // cvc-elt 4.3 is raised.
                int block = decl.getBlock() | elType.getBlock();
                try {
                    config.checkTypeDerivationIsOK(governingType, elType, block);
                    elType = governingType;
                } catch (SchemaException err) {
                    // Type is not validly derived, therefore fail
                    ValidationException ve =
                            new ValidationException("The xsi:type is not validly derived from the declared type. " + err.getMessage());
                    ve.setConstraintReference(1, "cvc-elt", "4.3");
                    throw ve;
                }
            }

            // A declaration with no type accepts anything unless a governing type was supplied.
            if (elType == null) {
                // the declaration has no type
                if (governingType == null) {
                    val = new AnyTypeValidator(nextReceiver);
                } else {
                    val = makeValidatorForType(decl, governingType, pipe, nextReceiver);
                }
            } else if (elType instanceof UserComplexType && ((ComplexType)elType).isAbstract()) {
                // An abstract declared type with no governing type becomes the annotation, and an
                // empty-content validator is used.
                if (governingType == null) {
                    governingType = elType;
                    // Abstract types cannot be instantiated, so there can be no children
                    val = new EmptyContentValidator((UserComplexType)elType, nextReceiver);
                } else {
                    val = makeValidatorForType(decl, governingType, pipe, nextReceiver);
                }
            } else {
                governingType = elType;
                val = makeValidatorForType(decl, governingType, pipe, nextReceiver);
            }
        }
        // This shared setup runs after every branch. A nameCode of -1 is passed through; any other
        // value is masked to its fingerprint.
        val.setPipelineConfiguration(pipe);
        val.setContainingElement(nameCode == -1 ? -1 : nameCode & NamePool.FP_MASK, locationId);
        val.setStartTagBuffer(startTagBuffer);
        val.setNillability(nillability);
        val.setElementDeclaration(decl);
        // Untyped is the annotation whenever no governing type was determined.
        val.setAnnotation(governingType == null ? Untyped.getInstance() : governingType);
        return val;
    }

    /**
     * The first alternative whose test is true wins, and one without a test is the default that
     * ends the search. If nothing matches, the declared type is returned.
     */
    private static SchemaType getConditionalType(/*@NotNull*/ StartTagBufferEE startTagBuffer, /*@NotNull*/ ElementDecl decl)
            throws XPathException {
        SchemaType eltype = decl.getType();
            NodeInfo element = startTagBuffer.createSkeletonElementNode();
            for (Iterator<TypeAlternative> iter = decl.iterateTypeAlternatives(); iter.hasNext();) {
                TypeAlternative alt = iter.next();
                XPathExpression exp = alt.getCondition();
                if (exp == null) {
                    // default alternative
                    eltype = alt.getSchemaType();
                    break;
                }
                XPathDynamicContext context = exp.createDynamicContext(element);
                Controller controller = context.getXPathContextObject().getController();
                // During a test, doc() always fails with FODC0002 and the default collection is
                // empty, so tests cannot read other documents.
                context.setURIResolver(new StandardURIResolver(startTagBuffer.getConfiguration()) {
                    public Source resolve(String href, String base) throws XPathException {
                        throw new XPathException("Use of doc() function within an assertion is not allowed", "FODC0002");
                    }
                });
                controller.setDefaultCollection(Collection.EMPTY_COLLECTION);
                boolean cond;
                try {
                    cond = ExpressionTool.effectiveBooleanValue(exp.iterate(context));
                } catch (XPathException err) {
                    // A test that raises a dynamic error is reported as a warning and treated as
                    // not matching; only a failure of the error listener itself is thrown.
                    PipelineConfiguration pipe = startTagBuffer.getPipelineConfiguration();
                    try {
                        XPathException warning = new XPathException(
                                "Dynamic error occurred during evaluation of " +
                                        "Conditional Type Alternative test: " + err.getMessage(), err);
                        pipe.getErrorListener().warning(warning);
                        continue;
                    } catch (TransformerException transformerError) {
                        throw XPathException.makeXPathException(transformerError);
                    }
                }
                if (cond) {
                    eltype = alt.getSchemaType();
                    break;
                }
            }
        return eltype;
    }

    protected abstract ContentValidator getChildValidator();

    /**
     * Get a suitable ContentValidator for a given type
     */

    public static ContentValidator makeValidatorForType(/*@Nullable*/ ElementDecl elementDecl, /*@NotNull*/ SchemaType schemaType, /*@NotNull*/ PipelineConfiguration pipe, /*@NotNull*/ Receiver nextReceiver) throws ValidationException {
        ContentValidator val;
        // The order of the tests matters. Complex types with simple content are handled before
        // abstract ones, and abstract ones before empty, all-group or general content.
        if (schemaType instanceof SimpleType) {
            // simple content
            val = new SimpleContentValidator(elementDecl, schemaType, nextReceiver);
        } else if (schemaType instanceof AnyType) {
            // type annotation "xs:anyType" allows anything
            val = new AnyTypeValidator(elementDecl, nextReceiver);
        } else {
            // A type with fingerprint 631 is rejected here as well as in makeValidator.
            if (schemaType.getFingerprint() == 631) {
                throw new ValidationException("Cannot use xs:untypedAtomic as governing type for validation");
            }
            ComplexType complexType = (ComplexType)schemaType;
            if (complexType.isSimpleContent()) {
                // complex type with simple content
                val = new SimpleContentValidator(elementDecl, complexType, nextReceiver);
            } else if (complexType.isAbstract()) {
                val = new AnyTypeValidator(elementDecl, nextReceiver);
            } else if (complexType.isEmptyContent()) {
                val = new EmptyContentValidator((UserComplexType)complexType, nextReceiver);
            } else if (complexType.isAllContent()) {
                val = new AllElementValidator((UserComplexType)complexType, nextReceiver);
            } else {
                val = new ComplexContentValidator(elementDecl, (UserComplexType)complexType, nextReceiver);
            }
        }
        val.setPipelineConfiguration(pipe);


        val.setUnderlyingReceiver(nextReceiver);
        // The error code depends on the host language: XTTE1540 for XSLT and XQDY0027 otherwise.
        val.setErrorCode(pipe.getHostLanguage() == Configuration.XSLT ? "XTTE1540" : "XQDY0027");
        return val;
    }


    public void endDocument() throws XPathException {
        // Any invalidity is reported before endDocument is passed on.
        reportIfInvalid(true);
        nextReceiver.endDocument();
    }

}
