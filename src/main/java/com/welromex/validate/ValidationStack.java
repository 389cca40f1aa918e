package com.welromex.validate;

import com.welromex.schema.Assertion;
import com.welromex.schema.ElementDecl;
import com.welromex.schema.UserComplexType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import net.sf.saxon.Controller;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.ReceiverOptions;
import net.sf.saxon.om.InscopeNamespaceResolver;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.om.ValueRepresentation;
import net.sf.saxon.trans.Err;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.tiny.TinyBuilder;
import net.sf.saxon.tree.util.Navigator;
import net.sf.saxon.tree.wrapper.VirtualCopy;
import net.sf.saxon.type.SchemaComponent;
import net.sf.saxon.type.SchemaException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.SimpleType;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.Whitespace;

/**
* The ValidationStack is a receiver which performs validation of
* a stream of elements and attributes against a schema. It maintains a stack of
* ContentValidators, one for each open element, and passes each event to the validator
* for the current element.
* <p>
* The ValidationStack takes account of xsi:type and xsi:nil information supplied for the
* current element, checks assertions defined on complex types, and optionally collects
* statistics on the schema components used during validation.
*/

public class ValidationStack extends ValidatingFilter {

    /**
     * Holds one ContentValidator per open element. The top entry validates the element currently
     * open, and the stack is empty only outside the outermost element.
     */
    private Stack<ContentValidator> stack = new Stack<ContentValidator>();

    /**
     * True once startContent has been sent for the element on top of the stack. Character,
     * child-element and end events use it to send startContent if it is still missing.
     */
    private boolean contentStarted = false;
    private Receiver outputReceiver;
    private ContentValidator initialValidator;
    private SchemaType xsiType;
    private ConstraintChecker constraintChecker;
    private StartTagBufferEE startTagBuffer;
    private List xsiValidationErrors;
    private int initialValidationMode;
    private SchemaType initialType;
    private boolean isNilled = false;
    /**
     * -1 means any name is accepted for the outermost element.
     */
    private int topLevelElement = -1;
    private AssertionTreeBuilder assertionBuilder;
    private TinyBuilder builder;
    /**
     * Number of elements open in the assertion tree being built. When it drops back to 0, the
     * builder is closed and released.
     */
    private int builderDepth;
    /**
     * Statistics map keyed by component, counting how often each component was used.
     */
    private Map<SchemaComponent, Integer> statistics;  // a null value indicates that statistics are
                                            // not collected

    /**
    * Create a ValidationStack
    * @param next the next receiver in the chain
     * @param initialValidationMode the validation mode used when creating the validator for the outermost element
     * @param initialType the type against which the outermost element is validated, or null
    */

    public ValidationStack(Receiver next, int initialValidationMode, SchemaType initialType) {
        super(next);
        outputReceiver = next;
        this.initialValidationMode = initialValidationMode;
        this.initialType = initialType;
        PipelineConfiguration pipe = next.getPipelineConfiguration();
        setPipelineConfiguration(pipe);
        assertionBuilder = (AssertionTreeBuilder)pipe.getComponent(AssertionTreeBuilder.class.getName());
    }

    @Override
    public void setPipelineConfiguration(PipelineConfiguration pipe) {
        super.setPipelineConfiguration(pipe);
        // Assertions are evaluated using the pipeline's controller, so a schema-aware one is
        // supplied when none is present.
        if (pipe.getController() == null) {
            Controller controller = new Controller(pipe.getConfiguration());
            controller.getExecutable().setSchemaAware(true);
            pipe.setController(controller);
        }
        if (pipe.getParseOptions().getValidationStatisticsRecipient() != null) {
            setKeepStatistics(true);
        }
    }

    /**
     * Set the required name of the top-level element. If a value other than -1 is supplied,
     * the top-level element must have this name.
     * @param nameCode the name code of the top level element, or -1 if not known
     */

    public void setTopLevelElement(int nameCode) {
        topLevelElement = nameCode;
    }

    public int getTopLevelElement() {
        return topLevelElement;
    }

    /**
    * Supply a constraint checker
    */

    public void setConstraintChecker(ConstraintChecker checker) {
        constraintChecker = checker;
    }

    /**
     * Notify unparsed entity URI and public ID for use by the
     * unparsed-entity-uri() function
     *
     */

    @Override
    public void setUnparsedEntity(String name, String uri, String publicId) throws XPathException {
        super.setUnparsedEntity(name, uri, publicId);
        if (constraintChecker != null) {
            constraintChecker.setUnparsedEntity(name, uri, publicId);
        }
    }

    /**
    * Set the xsi:type attribute to defer validation to use a specified type code
    * @param type the type to be applied to the current element
    */

    public void setXSIType(SchemaType type) {
        xsiType = type;
    }

    public void setIsNilled(boolean nilled) {
        isNilled = nilled;
    }

    public void setStartTagBuffer(StartTagBufferEE resolver) {
        startTagBuffer = resolver;
    }

    public void setXsiValidationErrors(List errors) {
        xsiValidationErrors = errors;
    }

    /**
     * Notify the start of an element. For the outermost element the initial validator is
     * determined and pushed onto the stack; for other elements the validator of the parent
     * supplies a child validator, which is pushed onto the stack and becomes the
     * underlying receiver.
     */

    @Override
    public void startElement(NodeName elemName, SchemaType typeCode, int locationId, int properties)
    throws XPathException {
        if (isNilled) {
            properties |= ReceiverOptions.NILLED_ELEMENT;
        }
        try {
            ContentValidator childValidator;
            int nameCode = elemName.allocateNameCode(getNamePool());
            if (stack.isEmpty()) {
                ContentValidator initial;
                // A preset initial validator is used only when there is no xsi:type. An xsi:type
                // always causes a new or retyped validator.
                if (initialValidator != null && xsiType == null) {
                    initial = initialValidator;
                } else {
                    if (topLevelElement != -1 &&
                            ((topLevelElement & NamePool.FP_MASK) != (nameCode & NamePool.FP_MASK))) {
                        String required = Err.wrap(getNamePool().getDisplayName(topLevelElement), Err.ELEMENT);
                        String actual = Err.wrap(getNamePool().getDisplayName(nameCode), Err.ELEMENT);
                        // Two different names can look the same when shown with prefixes. In that
                        // case Clark names are used so the message tells them apart.
                        if (required.equals(actual)) {
                            required = getNamePool().getClarkName(topLevelElement);
                            actual = getNamePool().getClarkName(nameCode);
                        }
                        ValidationException ve = new ValidationException("Top-level element name is " +
                                actual + ", required name is " + required);
                        reportValidationError(ve, false, locationId, 1);
                    }
                    Receiver initialReceiver = getUnderlyingReceiver();
                    if (xsiType != null) {
                        // These validators carry no declared type to check against, so the
                        // xsi:type alone decides which validator is built.
                        if (initialReceiver instanceof EmptyContentValidator ||
                                initialReceiver instanceof AnyTypeValidator ||
                                    initialReceiver instanceof LaxValidator) {
                            initial = ContentValidator.makeValidatorForType(
                                             null, xsiType, getPipelineConfiguration(), outputReceiver);
                        } else if (initialReceiver instanceof SimpleContentValidator) {
                            SchemaType type = ((SimpleContentValidator)initialReceiver).getSchemaType();
                            // xsiType must be derived from the declared type
                            try {
                                // An xsi:type is accepted only if it is derived from the declared
                                // type. A SchemaException here stops validation instead of being
                                // recovered from.
                                getConfiguration().checkTypeDerivationIsOK(
                                        xsiType, type, 0);
                            } catch (SchemaException e) {
                                throw new XPathException(e);
                            }
                            ((SimpleContentValidator)initialReceiver).setSchemaType(xsiType);
                            initial = (ContentValidator)getUnderlyingReceiver();
                        } else if (initialReceiver instanceof ComplexContentValidator) {
                            SchemaType type = ((ComplexContentValidator)initialReceiver).getSchemaType();
                            try {
                                getConfiguration().checkTypeDerivationIsOK(
                                        xsiType, type, 0);
                            } catch (SchemaException e) {
                                throw new XPathException(e);
                            }
                            ((ComplexContentValidator)initialReceiver).setSchemaType((UserComplexType)xsiType);
                            initial = (ContentValidator)getUnderlyingReceiver();
                        } else {
                            ElementDecl decl = (ElementDecl)getConfiguration().
                                    getElementDeclaration(nameCode & NamePool.FP_MASK);
                            initial = ContentValidator.makeValidator(decl, nameCode, locationId, startTagBuffer,
                                    xsiType, initialValidationMode,
                                    getPipelineConfiguration(), outputReceiver);
                        }

                    } else if (initialReceiver instanceof ContentValidator) {
                        initial = (ContentValidator)getUnderlyingReceiver();
                    } else if (initialType != null) {
                        initial = ContentValidator.makeValidatorForType(
                                null, initialType, getPipelineConfiguration(), outputReceiver);
                    } else {
                        ElementDecl decl = (ElementDecl)getConfiguration().
                                getElementDeclaration(nameCode & NamePool.FP_MASK);
                        initial = ContentValidator.makeValidator(decl, nameCode, locationId, startTagBuffer,
                                xsiType, initialValidationMode,
                                getPipelineConfiguration(), outputReceiver);

                    }

                    initial.setStartTagBuffer(startTagBuffer);
                    initial.setErrorCode(getErrorCode());
                }
                // The annotation is read before the constraint checker is attached and before any
                // xsi errors are reported. It is what gets passed on with the outermost
                // startElement.
                SchemaType annotation = initial.getAnnotation();

                initial.setConstraintChecker(constraintChecker);
                if (isNilled) {
                    properties |= ReceiverOptions.NILLED_ELEMENT;
                }
                // Errors in xsi attributes are not reported for an element whose content is
                // skipped. Note that xsiValidationErrors must have been set, even if the list is
                // empty, before the first element arrives.
                if (!(initial instanceof SkipValidator)) {
                    if (!xsiValidationErrors.isEmpty()) {
                        for (Iterator errs = xsiValidationErrors.iterator(); errs.hasNext();) {
                            ValidationException err = (ValidationException)errs.next();
                            reportValidationError(err, false, locationId, 1);
                        }
                    }
                }

                SchemaType type = initial.getSchemaType();
                // The ID type is only named in a warning. If the warning cannot be delivered,
                // processing carries on.
                if (initial instanceof SimpleContentValidator && type.isIdType()) {
                    try {
                        getPipelineConfiguration().getErrorListener().warning(
                                new XPathException("During validation, using an ID element at the outermost level has no effect"));
                    } catch (TransformerException e) {
                        // a failure to report the warning is ignored
                    }

                }
                // Assertions need a tree of the element. Events are copied into a TinyBuilder from
                // here on, starting with the in-scope namespaces from the start tag buffer.
                if (type instanceof UserComplexType && ((UserComplexType)type).hasAssertions()) {
                    builder = new TinyBuilder(getPipelineConfiguration());
                    builder.setLineNumbering(true);
                    builder.open();
                    builder.startElement(elemName, typeCode, locationId, properties);
                    for (Iterator iter = startTagBuffer.iteratePrefixes(); iter.hasNext();) {
                        String prefix = (String)iter.next();
                        String uri = startTagBuffer.getURIForPrefix(prefix, true);
                        builder.namespace(new NamespaceBinding(prefix, uri), 0);
                    }
                    builderDepth = 0;
                    assertionBuilder.activate(builder);
                }
                if (constraintChecker != null) {
                    ElementDecl element = initial.getElementDeclaration();
                    if (element != null) {
                        constraintChecker.setElementDeclaration(element);
                    }
                    constraintChecker.startElement(elemName, annotation, locationId, properties);
                } else {
                    outputReceiver.startElement(elemName, annotation, locationId, properties);
                }
                stack.push(initial);

            } else {
                ContentValidator parentValidator;
                // The first child ends the parent's start tag, so the parent validator must see
                // startContent before this child.
                if (!contentStarted) {
                    startContent();
                }
                parentValidator = stack.peek();
                // The pending xsi:type is handed to the parent validator. The parent uses it when
                // it chooses the validator for this child.
                parentValidator.setXSIType(xsiType);
                parentValidator.setStartTagBuffer(startTagBuffer);
                parentValidator.startElement(elemName, typeCode, locationId, properties);
                childValidator = parentValidator.getChildValidator();
                childValidator.setStartTagBuffer(startTagBuffer);
                childValidator.setUnderlyingReceiver(outputReceiver);
                childValidator.setPipelineConfiguration(getPipelineConfiguration());
                childValidator.setErrorCode(getErrorCode());
                if (statistics != null) {
                    incrementStatistics(childValidator.getElementDeclaration());
                    incrementStatistics(childValidator.getSchemaType());
                }
                // From here on, events for this child's content go straight to its validator
                // through the underlying receiver.
                setUnderlyingReceiver(childValidator);
                stack.push(childValidator);

                // This flag now refers to the child element that was just pushed.
                contentStarted = false;
                if (!(childValidator instanceof SkipValidator)) {
                    if (!xsiValidationErrors.isEmpty()) {
                        for (Iterator errs = xsiValidationErrors.iterator(); errs.hasNext();) {
                            ValidationException err = (ValidationException)errs.next();
                            reportValidationError(err, false, locationId, 1);
                        }
                    }
                }
                // Only one assertion tree is built at a time. A nested type with assertions reuses
                // the outer tree and is tested on a subtree of it.
                if (builder == null) {
                    SchemaType type = childValidator.getSchemaType();
                    if (type instanceof UserComplexType && ((UserComplexType)type).hasAssertions()) {
                        builder = new TinyBuilder(getPipelineConfiguration());
                        builder.open();
                        builder.startElement(elemName, typeCode, locationId, properties);
                        for (Iterator iter = startTagBuffer.iteratePrefixes(); iter.hasNext();) {
                            String prefix = (String)iter.next();
                            String uri = startTagBuffer.getURIForPrefix(prefix, true);
                            builder.namespace(new NamespaceBinding(prefix, uri), 0);
                        }
                        builderDepth = 0;
                        assertionBuilder.activate(builder);
                    }
                }
            }
            // An xsi:type applies only to the element it appeared on.
            xsiType = null;

            if (builder != null) {
                builderDepth++;
            }

        } catch (ValidationException ve) {
            // Each error reaches the listener at most once. It is reported here only if no deeper
            // call already reported it, and it is rethrown either way.
            if (!ve.hasBeenReported()) {
                reportValidationError(ve, true, locationId, 1);
                ve.setHasBeenReported(true);
            }
            throw ve;
        }


    }

    /**
     * Set the initial validator (always a ContentValidator), used for the outermost element
     * when no xsi:type is supplied; an xsi:type must be derived from its type
     */

    public void setInitialValidator(ContentValidator validator) {
        initialValidator = validator;
        setUnderlyingReceiver(validator);
    }

    /**
     * Notify an attribute. Attributes are notified after the startElement event, and before any
     * children. Namespaces and attributes may be intermingled.
     */

    @Override
    public void attribute(NodeName nameCode, SimpleType typeCode, CharSequence value, int locationId, int properties)
    throws XPathException {
        ContentValidator validator = stack.peek();
        validator.setStartTagBuffer(startTagBuffer);
        validator.attribute(nameCode, typeCode, value, locationId, properties);
        if (statistics != null) {
            if (validator instanceof AttributeValidator) {
                SimpleType type = ((AttributeValidator)validator).getMostRecentAttributeType();
                if (type != null) {
                    incrementStatistics(type);
                }
            }
        }
    }

    /**
     * Notify the start of the content, that is, the completion of all attributes and namespaces.
     * Note that some objects may receive attributes or namespaces out of order and may sort them into
     * the expected order. This is not an error condition.
     */

    @Override
    public final void startContent() throws XPathException {
        contentStarted = true;
        ContentValidator validator = stack.peek();
        validator.startContent();
    }

    /**
    * Character data
     * @param chars the character content
     * @param locationId the location of the characters
     * @param properties properties of the characters
    */

    @Override
    public void characters(CharSequence chars, int locationId, int properties) throws XPathException {
        if (!contentStarted) {
            startContent();
        }
        ContentValidator validator = stack.peek();
        validator.characters(chars, locationId, properties);
    }

    /**
     * End of element
     */

    @Override
    public void endElement() throws XPathException {
        // An element with no content still needs startContent before it ends, so the validator
        // sees a complete start tag.
        if (!contentStarted) {
            startContent();
        }
        ContentValidator validator = stack.pop();
        validator.endElement();

        // Only failures are copied upward. A valid child never clears invalidity recorded earlier.
        if (validator.isInvalid()) {
            setInvalidity(validator.getInvalidity());
        }

        if (builder != null) {
            builderDepth--;
            SchemaType type = validator.getSchemaType();
            if (type instanceof UserComplexType && ((UserComplexType)type).hasAssertions()) {
                // The outermost element of the tree is ended here, so that it is the last completed one.
                if (builderDepth == 0) {
                    builder.endElement();
                }
                NodeInfo root = (NodeInfo)builder.getLastCompletedElement();
                // A nested element is still inside an open tree. A virtual copy makes it act as a
                // root for the assertion test.
                if (builderDepth != 0) {
                    // the element being validated is a subtree of the tree being built
                    root = VirtualCopy.makeVirtualCopy(root, root);
                }
                testAssertions(root, (UserComplexType)type);
            }
            if (builderDepth == 0) {
                builder.close();
                assertionBuilder.deactivate();
                builder = null;
            }
        }

        // A failure in an identity constraint marks the whole stream invalid. If the checker
        // supplies its own error code, that code replaces the current one.
        if (constraintChecker != null && constraintChecker.isInvalid()) {
            setInvalidity(1);
            StructuredQName qCode = constraintChecker.getErrorCode();
            if (qCode != null) {
                setErrorCode(qCode.getLocalPart());
            }
        }

        if (!stack.isEmpty()) {
            setUnderlyingReceiver(stack.peek());
        } else {
            setUnderlyingReceiver(outputReceiver);
            // When the outermost element closes, the summary error is raised only if recovery is
            // off. endDocument repeats the check with force set.
            reportIfInvalid(false);
        }
    }

    /**
     * End of document
     */

    @Override
    public void endDocument() throws XPathException {
        // The document end is passed downstream first. The invalidity summary is thrown after
        // that, so the output is complete.
        nextReceiver.endDocument();
        reportIfInvalid(true);
        if (statistics != null) {
            getPipelineConfiguration().getParseOptions().getValidationStatisticsRecipient().notifyValidationStatistics(statistics);
        }
    }

    /**
     * Test assertions defined on the current complex type
     * @param root the element node to be tested
     * @throws XPathException  if an assertion cannot be evaluated
     * @param type  the complex type whose assertions are to be tested
     */

    public void testAssertions(NodeInfo root, UserComplexType type) throws XPathException {
        Set assertions = type.getAssertions();
        ValueRepresentation value = null;
        // For simple content, the typed value is passed to each assertion as well as the node.
        // Namespace-sensitive types resolve prefixes against the element's in-scope namespaces.
        if (type.isSimpleContent()) {
            CharSequence s = root.getStringValueCS();
            SimpleType st = type.getSimpleContentType();
            // simple content
            NamespaceResolver ns = st.isNamespaceSensitive() ? new InscopeNamespaceResolver(root) : null;
            value = SequenceExtent.makeSequenceExtent(st.getTypedValue(
                    s, ns, getConfiguration().getConversionRules()));
        }
        for (Iterator iter=assertions.iterator(); iter.hasNext();) {
            Assertion assertion = (Assertion)iter.next();
            List offendingItems = assertion.test(root, value, getPipelineConfiguration().getController());

            // A null list means the assertion held. An empty list is still a failure, just one
            // with no items to list.
            if (offendingItems != null) {
                String message = "Element " + root.getDisplayName()
                        + " does not satisfy assertion";
                if (assertion.getMessage() != null) {
                    message += ". " + assertion.getMessage();
                } else {
                    message += " " + Whitespace.collapseWhitespace(assertion.getConditionText());
                }
                if (offendingItems.isEmpty()) {
                    ValidationException error = new ValidationException(message, (SourceLocator)root);
                    // The location id is 0 because the error already carries the node's own
                    // location as its locator.
                    reportValidationError(error, true, 0, 1);
                } else {
                    message += ". Offending items are: ";
                    int limit = offendingItems.size();
                    // At most 50 offending items go into the message. For example, 120 failures
                    // list items 1 to 50, marked "(1-50)".
                    if (limit > 50) {
                        limit = 50;
                        message += "(1-50)";
                    }

                    for (int i=0; i<limit; i++) {
                        Item item = (Item)offendingItems.get(i);

                        if (item instanceof NodeInfo) {
                            message += "\n    " + Navigator.getPath(((NodeInfo)item));
                        } else {
                            message += "\n    " + item.getStringValue();
                        }
                    }

                    ValidationException error = new ValidationException(message, (SourceLocator)root);
                    reportValidationError(error, true, 0, 1);
                }

            }
        }
    }

    private void incrementStatistics(SchemaComponent component) {
        Integer count = statistics.get(component);
        if (count == null) {
            statistics.put(component, 1);
        } else {
            statistics.put(component, count.intValue() + 1);
        }
    }

    public void setKeepStatistics(boolean keep) {
        if (keep) {
            statistics = new HashMap();
        } else {
            statistics = null;
        }
    }

    public Map<SchemaComponent, Integer> getCoverageStatistics() {
        return statistics;
    }
}
