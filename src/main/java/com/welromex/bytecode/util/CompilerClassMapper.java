/*
 * Selects the ExpressionCompiler to use for a given Saxon or project Expression node. A static
 * registry, filled once when the class initializes, maps concrete expression classes to compiler
 * instances through the private def helper. Callers go through map(Expression), which first tries
 * an exact-class lookup in that registry. Only when that lookup misses does it fall back to
 * instanceof checks for Java extension calls and callable expressions, choosing a few special
 * compilers by the called function's definition. Any other unregistered node raises
 * CannotCompileException, so every expression kind that must compile needs an entry here or a
 * fallback branch.
 */
package com.welromex.bytecode.util;

import com.welromex.bytecode.AdjacentTextNodeMergerCompiler;
import com.welromex.bytecode.AnalyzeStringCompiler;
import com.welromex.bytecode.AndExpressionCompiler;
import com.welromex.bytecode.ApplyImportsCompiler;
import com.welromex.bytecode.ApplyTemplatesCompiler;
import com.welromex.bytecode.ArithmeticCompiler;
import com.welromex.bytecode.AtomicSequenceConverterCompiler;
import com.welromex.bytecode.AtomizerCompiler;
import com.welromex.bytecode.AxisExpressionCompiler;
import com.welromex.bytecode.BaseURICompiler;
import com.welromex.bytecode.BlockCompiler;
import com.welromex.bytecode.BooleanFnCompiler;
import com.welromex.bytecode.BreakInstrCompiler;
import com.welromex.bytecode.CallTemplateCompiler;
import com.welromex.bytecode.CallableExpressionCompiler;
import com.welromex.bytecode.CardinalityCheckerCompiler;
import com.welromex.bytecode.CastExpressionCompiler;
import com.welromex.bytecode.CastToListCompiler;
import com.welromex.bytecode.CastToUnionCompiler;
import com.welromex.bytecode.CastableExpressionCompiler;
import com.welromex.bytecode.CastableToListCompiler;
import com.welromex.bytecode.CastableToUnionCompiler;
import com.welromex.bytecode.ChooseCompiler;
import com.welromex.bytecode.CodepointsToStringCompiler;
import com.welromex.bytecode.CommentCompiler;
import com.welromex.bytecode.CompareToIntegerConstantCompiler;
import com.welromex.bytecode.ComponentCompiler;
import com.welromex.bytecode.ComputedAttributeCompiler;
import com.welromex.bytecode.ComputedElementCompiler;
import com.welromex.bytecode.ConcatCompiler;
import com.welromex.bytecode.ConditionalSorterCompiler;
import com.welromex.bytecode.ContainsCompiler;
import com.welromex.bytecode.ContextItemCompiler;
import com.welromex.bytecode.CopyCompiler;
import com.welromex.bytecode.CopyOfCompiler;
import com.welromex.bytecode.CountCompiler;
import com.welromex.bytecode.DateTimeConstructorCompiler;
import com.welromex.bytecode.DocAvailableCompiler;
import com.welromex.bytecode.DocCompiler;
import com.welromex.bytecode.DocumentInstrCompiler;
import com.welromex.bytecode.DocumentSorterCompiler;
import com.welromex.bytecode.EmptyCompiler;
import com.welromex.bytecode.EmptyTextNodeRemoverCompiler;
import com.welromex.bytecode.EquivalenceComparisonCompiler;
import com.welromex.bytecode.ErrorExpressionCompiler;
import com.welromex.bytecode.ExistsCompiler;
import com.welromex.bytecode.ExpressionCompiler;
import com.welromex.bytecode.FLWORExpressionCompiler;
import com.welromex.bytecode.FilterExpressionCompiler;
import com.welromex.bytecode.FirstItemExpressionCompiler;
import com.welromex.bytecode.FixedAttributeCompiler;
import com.welromex.bytecode.FixedElementCompiler;
import com.welromex.bytecode.ForEachGroupCompiler;
import com.welromex.bytecode.ForExpressionCompiler;
import com.welromex.bytecode.ForceCaseCompiler;
import com.welromex.bytecode.FunctionItemExpressionCompiler;
import com.welromex.bytecode.FunctionSequenceCoercerCompiler;
import com.welromex.bytecode.GeneralComparisonCompiler;
import com.welromex.bytecode.GenerateIdCompiler;
import com.welromex.bytecode.HomogeneityCheckerCompiler;
import com.welromex.bytecode.IdentityComparisonCompiler;
import com.welromex.bytecode.IndexedFilterExpressionCompiler;
import com.welromex.bytecode.IndexedLookupExpressionCompiler;
import com.welromex.bytecode.InstanceOfCompiler;
import com.welromex.bytecode.IntegerRangeTestCompiler;
import com.welromex.bytecode.InterpretedExpressionCompiler;
import com.welromex.bytecode.IsLastExpressionCompiler;
import com.welromex.bytecode.IsWholeNumberCompiler;
import com.welromex.bytecode.ItemAtCompiler;
import com.welromex.bytecode.ItemCheckerCompiler;
import com.welromex.bytecode.IterateInstrCompiler;
import com.welromex.bytecode.JavaExtensionFunctionCallCompiler;
import com.welromex.bytecode.KeyFnCompiler;
import com.welromex.bytecode.LastCompiler;
import com.welromex.bytecode.LastItemExpressionCompiler;
import com.welromex.bytecode.LetExpressionCompiler;
import com.welromex.bytecode.LiteralCompiler;
import com.welromex.bytecode.LocalNameFnCompiler;
import com.welromex.bytecode.LocalParamBlockCompiler;
import com.welromex.bytecode.LocalParamCompiler;
import com.welromex.bytecode.LocalVariableReferenceCompiler;
import com.welromex.bytecode.MatchesCompiler;
import com.welromex.bytecode.MinimaxCompiler;
import com.welromex.bytecode.NameFnCompiler;
import com.welromex.bytecode.NamespaceConstructorCompiler;
import com.welromex.bytecode.NamespaceUriFnCompiler;
import com.welromex.bytecode.NegateExpressionCompiler;
import com.welromex.bytecode.NextIterationCompiler;
import com.welromex.bytecode.NextMatchCompiler;
import com.welromex.bytecode.NodeNameFnCompiler;
import com.welromex.bytecode.NormalizeSpaceCompiler;
import com.welromex.bytecode.NotFnCompiler;
import com.welromex.bytecode.NumberFnCompiler;
import com.welromex.bytecode.OrExpressionCompiler;
import com.welromex.bytecode.OuterForExpressionCompiler;
import com.welromex.bytecode.ParentNodeExpressionCompiler;
import com.welromex.bytecode.PartialApplyCompiler;
import com.welromex.bytecode.PositionCompiler;
import com.welromex.bytecode.ProcessRegexMatchInstructionCompiler;
import com.welromex.bytecode.ProcessingInstructionCompiler;
import com.welromex.bytecode.QNameFnCompiler;
import com.welromex.bytecode.QuantifiedExpressionCompiler;
import com.welromex.bytecode.RangeExpressionCompiler;
import com.welromex.bytecode.RegexGroupCompiler;
import com.welromex.bytecode.ResultDocumentCompiler;
import com.welromex.bytecode.RootExpressionCompiler;
import com.welromex.bytecode.RootFunctionCompiler;
import com.welromex.bytecode.RoundingCompiler;
import com.welromex.bytecode.SimpleStepExpressionCompiler;
import com.welromex.bytecode.SingletonAtomizerCompiler;
import com.welromex.bytecode.SingletonIntersectExpressionCompiler;
import com.welromex.bytecode.SlashExpressionCompiler;
import com.welromex.bytecode.SortExpressionCompiler;
import com.welromex.bytecode.StartsWithCompiler;
import com.welromex.bytecode.StringFnCompiler;
import com.welromex.bytecode.StringJoinCompiler;
import com.welromex.bytecode.StringLengthCompiler;
import com.welromex.bytecode.SubstringAfterCompiler;
import com.welromex.bytecode.SubstringBeforeCompiler;
import com.welromex.bytecode.SubstringCompiler;
import com.welromex.bytecode.SumCompiler;
import com.welromex.bytecode.SuppliedParameterReferenceCompiler;
import com.welromex.bytecode.SwitchExpressionCompiler;
import com.welromex.bytecode.TailCallLoopCompiler;
import com.welromex.bytecode.TailExpressionCompiler;
import com.welromex.bytecode.TraceExpressionCompiler;
import com.welromex.bytecode.TranslateCompiler;
import com.welromex.bytecode.TryCatchExpressionCompiler;
import com.welromex.bytecode.TupleExpressionCompiler;
import com.welromex.bytecode.UseAttributeSetsCompiler;
import com.welromex.bytecode.UserFunctionCallCompiler;
import com.welromex.bytecode.ValueComparisonCompiler;
import com.welromex.bytecode.ValueOfCompiler;
import com.welromex.bytecode.VariableReferenceCompiler;
import com.welromex.bytecode.VennExpressionCompiler;
import com.welromex.expr.Assign;
import com.welromex.expr.BreakInstr;
import com.welromex.expr.CastToList;
import com.welromex.expr.CastToUnion;
import com.welromex.expr.CastableToList;
import com.welromex.expr.CastableToUnion;
import com.welromex.expr.EquivalenceComparison;
import com.welromex.expr.EvaluateInstr;
import com.welromex.expr.Fork;
import com.welromex.expr.IndexedFilterExpression;
import com.welromex.expr.IndexedLookupExpression;
import com.welromex.expr.IterateInstr;
import com.welromex.expr.JavaExtensionFunctionCall;
import com.welromex.expr.NextIteration;
import com.welromex.expr.OuterForExpression;
import com.welromex.expr.SwitchExpression;
import com.welromex.expr.TryCatch;
import com.welromex.expr.While;
import com.welromex.expr.ee.MultithreadedForEach;
import com.welromex.functions.hof.FunctionItemExpression;
import com.welromex.functions.hof.FunctionSequenceCoercer;
import com.welromex.functions.hof.PartialApply;
import com.welromex.stream.StreamingApplyTemplates;
import com.welromex.stream.StreamingCopy;
import com.welromex.update.CopyModifyExpression;
import com.welromex.update.DeleteExpression;
import com.welromex.update.InsertExpression;
import com.welromex.update.RenameExpression;
import com.welromex.update.ReplaceNodeExpression;
import com.welromex.update.ReplaceValueExpression;
import com.welromex.xsltextn.MergeInstr;

import java.util.HashMap;

import net.sf.saxon.expr.AdjacentTextNodeMerger;
import net.sf.saxon.expr.AndExpression;
import net.sf.saxon.expr.ArithmeticExpression;
import net.sf.saxon.expr.AtomicSequenceConverter;
import net.sf.saxon.expr.Atomizer;
import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.CallableExpression;
import net.sf.saxon.expr.CardinalityChecker;
import net.sf.saxon.expr.CastExpression;
import net.sf.saxon.expr.CastableExpression;
import net.sf.saxon.expr.CompareToIntegerConstant;
import net.sf.saxon.expr.ContextItemExpression;
import net.sf.saxon.expr.CurrentItemExpression;
import net.sf.saxon.expr.EagerLetExpression;
import net.sf.saxon.expr.EmptyTextNodeRemover;
import net.sf.saxon.expr.ErrorExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.FilterExpression;
import net.sf.saxon.expr.FirstItemExpression;
import net.sf.saxon.expr.ForExpression;
import net.sf.saxon.expr.GeneralComparison;
import net.sf.saxon.expr.GeneralComparison20;
import net.sf.saxon.expr.HomogeneityChecker;
import net.sf.saxon.expr.IdentityComparison;
import net.sf.saxon.expr.InstanceOfExpression;
import net.sf.saxon.expr.IntegerRangeTest;
import net.sf.saxon.expr.IsLastExpression;
import net.sf.saxon.expr.ItemChecker;
import net.sf.saxon.expr.LastItemExpression;
import net.sf.saxon.expr.LetExpression;
import net.sf.saxon.expr.Literal;
import net.sf.saxon.expr.LocalVariableReference;
import net.sf.saxon.expr.NegateExpression;
import net.sf.saxon.expr.OrExpression;
import net.sf.saxon.expr.ParentNodeExpression;
import net.sf.saxon.expr.QuantifiedExpression;
import net.sf.saxon.expr.RangeExpression;
import net.sf.saxon.expr.RootExpression;
import net.sf.saxon.expr.SimpleStepExpression;
import net.sf.saxon.expr.SingletonAtomizer;
import net.sf.saxon.expr.SingletonIntersectExpression;
import net.sf.saxon.expr.SlashExpression;
import net.sf.saxon.expr.StringLiteral;
import net.sf.saxon.expr.SuppliedParameterReference;
import net.sf.saxon.expr.TailCallLoop;
import net.sf.saxon.expr.TailExpression;
import net.sf.saxon.expr.UserFunctionCall;
import net.sf.saxon.expr.ValueComparison;
import net.sf.saxon.expr.VariableReference;
import net.sf.saxon.expr.VennExpression;
import net.sf.saxon.expr.flwor.FLWORExpression;
import net.sf.saxon.expr.flwor.TupleExpression;
import net.sf.saxon.expr.instruct.AnalyzeString;
import net.sf.saxon.expr.instruct.ApplyImports;
import net.sf.saxon.expr.instruct.ApplyTemplates;
import net.sf.saxon.expr.instruct.Block;
import net.sf.saxon.expr.instruct.CallTemplate;
import net.sf.saxon.expr.instruct.Choose;
import net.sf.saxon.expr.instruct.Comment;
import net.sf.saxon.expr.instruct.ComputedAttribute;
import net.sf.saxon.expr.instruct.ComputedElement;
import net.sf.saxon.expr.instruct.Copy;
import net.sf.saxon.expr.instruct.CopyOf;
import net.sf.saxon.expr.instruct.Doctype;
import net.sf.saxon.expr.instruct.DocumentInstr;
import net.sf.saxon.expr.instruct.FixedAttribute;
import net.sf.saxon.expr.instruct.FixedElement;
import net.sf.saxon.expr.instruct.ForEach;
import net.sf.saxon.expr.instruct.ForEachGroup;
import net.sf.saxon.expr.instruct.LocalParamBlock;
import net.sf.saxon.expr.instruct.LocalParamSetter;
import net.sf.saxon.expr.instruct.Message;
import net.sf.saxon.expr.instruct.NamespaceConstructor;
import net.sf.saxon.expr.instruct.NextMatch;
import net.sf.saxon.expr.instruct.NumberInstruction;
import net.sf.saxon.expr.instruct.ProcessRegexMatchInstruction;
import net.sf.saxon.expr.instruct.ProcessingInstruction;
import net.sf.saxon.expr.instruct.ResultDocument;
import net.sf.saxon.expr.instruct.TraceExpression;
import net.sf.saxon.expr.instruct.UseAttributeSets;
import net.sf.saxon.expr.instruct.ValueOf;
import net.sf.saxon.expr.sort.ConditionalSorter;
import net.sf.saxon.expr.sort.DocumentSorter;
import net.sf.saxon.expr.sort.SortExpression;
import net.sf.saxon.functions.BaseURI;
import net.sf.saxon.functions.BooleanFn;
import net.sf.saxon.functions.CodepointsToString;
import net.sf.saxon.functions.Component;
import net.sf.saxon.functions.Concat;
import net.sf.saxon.functions.Contains;
import net.sf.saxon.functions.Count;
import net.sf.saxon.functions.DateTimeConstructor;
import net.sf.saxon.functions.Doc;
import net.sf.saxon.functions.DocAvailable;
import net.sf.saxon.functions.Empty;
import net.sf.saxon.functions.EndsWith;
import net.sf.saxon.functions.Exists;
import net.sf.saxon.functions.ForceCase;
import net.sf.saxon.functions.GenerateId;
import net.sf.saxon.functions.IntegratedFunctionCall;
import net.sf.saxon.functions.IsWholeNumber;
import net.sf.saxon.functions.ItemAt;
import net.sf.saxon.functions.KeyFn;
import net.sf.saxon.functions.Last;
import net.sf.saxon.functions.LocalNameFn;
import net.sf.saxon.functions.Matches;
import net.sf.saxon.functions.Minimax;
import net.sf.saxon.functions.NameFn;
import net.sf.saxon.functions.NamespaceUriFn;
import net.sf.saxon.functions.NodeNameFn;
import net.sf.saxon.functions.NormalizeSpace;
import net.sf.saxon.functions.NotFn;
import net.sf.saxon.functions.NumberFn;
import net.sf.saxon.functions.Position;
import net.sf.saxon.functions.Put;
import net.sf.saxon.functions.QNameFn;
import net.sf.saxon.functions.RegexGroup;
import net.sf.saxon.functions.Root;
import net.sf.saxon.functions.Rounding;
import net.sf.saxon.functions.StartsWith;
import net.sf.saxon.functions.StringFn;
import net.sf.saxon.functions.StringJoin;
import net.sf.saxon.functions.StringLength;
import net.sf.saxon.functions.Substring;
import net.sf.saxon.functions.SubstringAfter;
import net.sf.saxon.functions.SubstringBefore;
import net.sf.saxon.functions.Sum;
import net.sf.saxon.functions.Translate;

/**
 * Holds only static state and static methods and is never instantiated by the code shown; all
 * behaviour comes from the registry built in the static block and the lookup method at the bottom.
 */
public class CompilerClassMapper {

    /**
     * Registry keyed by the exact runtime class of an expression, filled by the 154 def calls
     * below. The capacity of 200 makes HashMap allocate a 256-slot table with a resize threshold
     * of 192 at the default load factor of 0.75, so those 154 entries never trigger a rehash. The
     * field is public and mutable, so other code can add or replace entries after class
     * initialization. Its initializer must stay textually above the static block, because Java
     * runs static initializers in source order and def would otherwise call put on a null map.
     */
    public static HashMap<Class<? extends Expression>, ExpressionCompiler> map = new HashMap(200);

    static {
        // Each registration creates one compiler instance, which map later hands to every caller
        // asking for that class. Order among these calls does not matter unless the same class is
        // registered twice, in which case the later put replaces the earlier compiler.
        def(AdjacentTextNodeMerger.class, new AdjacentTextNodeMergerCompiler());
        def(AnalyzeString.class, new AnalyzeStringCompiler());
        def(AndExpression.class, new AndExpressionCompiler());
        def(ApplyImports.class, new ApplyImportsCompiler());
        def(ApplyTemplates.class, new ApplyTemplatesCompiler());
        def(ArithmeticExpression.class, new ArithmeticCompiler());
        // Assign is the first of several classes routed to InterpretedExpressionCompiler rather
        // than a dedicated compiler. Each such registration builds its own separate instance, so
        // no compiler object is shared between those classes.
        def(Assign.class, new InterpretedExpressionCompiler());
        def(AtomicSequenceConverter.class, new AtomicSequenceConverterCompiler());
        def(Atomizer.class, new AtomizerCompiler());
        def(AxisExpression.class, new AxisExpressionCompiler());
        def(BaseURI.class, new BaseURICompiler());
        def(Block.class, new BlockCompiler());
        def(BooleanFn.class, new BooleanFnCompiler());
        def(BreakInstr.class, new BreakInstrCompiler());
        def(CallTemplate.class, new CallTemplateCompiler());
        def(CardinalityChecker.class, new CardinalityCheckerCompiler());
        def(CastExpression.class, new CastExpressionCompiler());
        def(CastableExpression.class, new CastableExpressionCompiler());
        // Because lookup goes by exact class and never walks superclasses, the list and union
        // variants of cast and castable each need their own entries. Without them they would reach
        // the instanceof fallback in map and, not being callable, raise CannotCompileException.
        def(CastableToList.class, new CastableToListCompiler());
        def(CastableToUnion.class, new CastableToUnionCompiler());
        def(CastToList.class, new CastToListCompiler());
        def(CastToUnion.class, new CastToUnionCompiler());
        def(Choose.class, new ChooseCompiler());
        def(CodepointsToString.class, new CodepointsToStringCompiler());
        def(Comment.class, new CommentCompiler());
        def(ComputedAttribute.class, new ComputedAttributeCompiler());
        def(ComputedElement.class, new ComputedElementCompiler());
        def(CompareToIntegerConstant.class, new CompareToIntegerConstantCompiler());
        def(Concat.class, new ConcatCompiler());
        def(ConditionalSorter.class, new ConditionalSorterCompiler());
        def(Contains.class, new ContainsCompiler());
        def(Component.class, new ComponentCompiler());
        // ContextItemExpression and CurrentItemExpression (registered further down) both map to
        // the ContextItemCompiler type, each through its own instance.
        def(ContextItemExpression.class, new ContextItemCompiler());
        def(Copy.class, new CopyCompiler());
        // CopyModifyExpression and the other update-package expressions registered below all use
        // InterpretedExpressionCompiler.
        def(CopyModifyExpression.class, new InterpretedExpressionCompiler());
        def(CopyOf.class, new CopyOfCompiler());
        def(Count.class, new CountCompiler());
        // Shares the ContextItemCompiler type with ContextItemExpression above; removing this line
        // would make CurrentItemExpression fall through to the instanceof checks in map.
        def(CurrentItemExpression.class, new ContextItemCompiler());
        def(DateTimeConstructor.class, new DateTimeConstructorCompiler());
        def(DeleteExpression.class, new InterpretedExpressionCompiler());
        def(Doc.class, new DocCompiler());
        def(DocAvailable.class, new DocAvailableCompiler());
        def(Doctype.class, new InterpretedExpressionCompiler());
        def(DocumentInstr.class, new DocumentInstrCompiler());
        def(DocumentSorter.class, new DocumentSorterCompiler());
        // EagerLetExpression gets the same compiler type as LetExpression, registered separately
        // further down. Exact-class lookup means that entry alone would not cover this class.
        def(EagerLetExpression.class, new LetExpressionCompiler());
        def(Empty.class, new EmptyCompiler());
        def(EmptyTextNodeRemover.class, new EmptyTextNodeRemoverCompiler());
        // EndsWith is given a StartsWithCompiler, the same compiler type used for StartsWith later
        // in this block; there is no EndsWith-specific compiler in this registry.
        def(EndsWith.class, new StartsWithCompiler());
        def(EquivalenceComparison.class, new EquivalenceComparisonCompiler());
        def(ErrorExpression.class, new ErrorExpressionCompiler());
        // EvaluateInstr is another class routed to InterpretedExpressionCompiler.
        def(EvaluateInstr.class, new InterpretedExpressionCompiler());
        def(Exists.class, new ExistsCompiler());
        def(FilterExpression.class, new FilterExpressionCompiler());
        def(FirstItemExpression.class, new FirstItemExpressionCompiler());
        def(FixedAttribute.class, new FixedAttributeCompiler());
        def(FixedElement.class, new FixedElementCompiler());
        def(FLWORExpression.class, new FLWORExpressionCompiler());
        def(ForceCase.class, new ForceCaseCompiler());
        // ForEach uses SlashExpressionCompiler, the same compiler type registered for
        // SlashExpression below.
        def(ForEach.class, new SlashExpressionCompiler());
        def(ForEachGroup.class, new ForEachGroupCompiler());
        def(ForExpression.class, new ForExpressionCompiler());
        def(Fork.class, new InterpretedExpressionCompiler());
        def(FunctionItemExpression.class, new FunctionItemExpressionCompiler());
        def(FunctionSequenceCoercer.class, new FunctionSequenceCoercerCompiler());
        def(GenerateId.class, new GenerateIdCompiler());
        // GeneralComparison and GeneralComparison20 are separate keys pointing to two instances of
        // GeneralComparisonCompiler. Dropping either line would leave that exact class without a
        // mapping, even though the other remains.
        def(GeneralComparison.class, new GeneralComparisonCompiler());
        def(GeneralComparison20.class, new GeneralComparisonCompiler());
        def(HomogeneityChecker.class, new HomogeneityCheckerCompiler());
        def(IdentityComparison.class, new IdentityComparisonCompiler());
        // The indexed filter and lookup expressions have dedicated compilers, separate from the
        // FilterExpression entry above.
        def(IndexedFilterExpression.class, new IndexedFilterExpressionCompiler());
        def(IndexedLookupExpression.class, new IndexedLookupExpressionCompiler());
        def(InsertExpression.class, new InterpretedExpressionCompiler());
        def(InstanceOfExpression.class, new InstanceOfCompiler());
        def(IntegerRangeTest.class, new IntegerRangeTestCompiler());
        def(IsLastExpression.class, new IsLastExpressionCompiler());
        def(ItemChecker.class, new ItemCheckerCompiler());
        def(IterateInstr.class, new IterateInstrCompiler());
        // JavaExtensionFunctionCall is registered here for an exact-class hit and is also tested
        // with instanceof in map. That fallback covers subclasses, which this entry cannot match.
        def(JavaExtensionFunctionCall.class, new JavaExtensionFunctionCallCompiler());
        def(KeyFn.class, new KeyFnCompiler());
        def(Last.class, new LastCompiler());
        def(LastItemExpression.class, new LastItemExpressionCompiler());
        def(LetExpression.class, new LetExpressionCompiler());
        // Literal and StringLiteral (registered further down) both map to LiteralCompiler.
        // StringLiteral needs its own line because an instance's getClass() is StringLiteral, not
        // Literal.
        def(Literal.class, new LiteralCompiler());
        def(LocalNameFn.class, new LocalNameFnCompiler());
        // LocalParamSetter is handled by LocalParamCompiler, while LocalParamBlock on the next
        // line has its own block compiler.
        def(LocalParamSetter.class, new LocalParamCompiler());
        def(LocalParamBlock.class, new LocalParamBlockCompiler());
        def(LocalVariableReference.class, new LocalVariableReferenceCompiler());
        def(Matches.class, new MatchesCompiler());
        // MergeInstr, Message and MultithreadedForEach are all routed to
        // InterpretedExpressionCompiler.
        def(MergeInstr.class, new InterpretedExpressionCompiler());
        def(Message.class, new InterpretedExpressionCompiler());
        def(Minimax.class, new MinimaxCompiler());
        def(MultithreadedForEach.class, new InterpretedExpressionCompiler());
        def(NameFn.class, new NameFnCompiler());
        def(NamespaceUriFn.class, new NamespaceUriFnCompiler());
        def(NamespaceConstructor.class, new NamespaceConstructorCompiler());
        def(NegateExpression.class, new NegateExpressionCompiler());
        def(NextMatch.class, new NextMatchCompiler());
        // NextIteration has a dedicated compiler, while the While loop at the end of this block is
        // left to InterpretedExpressionCompiler.
        def(NextIteration.class, new NextIterationCompiler());
        def(NodeNameFn.class, new NodeNameFnCompiler());
        def(NormalizeSpace.class, new NormalizeSpaceCompiler());
        def(NotFn.class, new NotFnCompiler());
        def(NumberFn.class, new NumberFnCompiler());
        // NumberInstruction is routed to InterpretedExpressionCompiler, while NumberFn just above
        // has its own compiler.
        def(NumberInstruction.class, new InterpretedExpressionCompiler());
        def(OrExpression.class, new OrExpressionCompiler());
        def(OuterForExpression.class, new OuterForExpressionCompiler());
        def(ParentNodeExpression.class, new ParentNodeExpressionCompiler());
        def(PartialApply.class, new PartialApplyCompiler());
        def(Position.class, new PositionCompiler());
        def(ProcessingInstruction.class, new ProcessingInstructionCompiler());
        def(ProcessRegexMatchInstruction.class, new ProcessRegexMatchInstructionCompiler());
        // Put is routed to InterpretedExpressionCompiler.
        def(Put.class, new InterpretedExpressionCompiler());
        def(QNameFn.class, new QNameFnCompiler());
        def(QuantifiedExpression.class, new QuantifiedExpressionCompiler());
        def(RangeExpression.class, new RangeExpressionCompiler());
        def(RegexGroup.class, new RegexGroupCompiler());    
        // The rename and replace update expressions join Insert, Delete and CopyModify on
        // InterpretedExpressionCompiler.
        def(RenameExpression.class, new InterpretedExpressionCompiler());
        def(ReplaceNodeExpression.class, new InterpretedExpressionCompiler());
        def(ReplaceValueExpression.class, new InterpretedExpressionCompiler());
        def(ResultDocument.class, new ResultDocumentCompiler());
        // Root (the function) and RootExpression are distinct classes with distinct compilers,
        // RootFunctionCompiler and RootExpressionCompiler.
        def(Root.class, new RootFunctionCompiler());
        def(RootExpression.class, new RootExpressionCompiler());
        def(Rounding.class, new RoundingCompiler());
        // Second registration using SlashExpressionCompiler; the first is ForEach above. The two
        // are independent instances.
        def(SlashExpression.class, new SlashExpressionCompiler());
        def(SimpleStepExpression.class, new SimpleStepExpressionCompiler());
        def(SingletonAtomizer.class, new SingletonAtomizerCompiler());
        def(SingletonIntersectExpression.class, new SingletonIntersectExpressionCompiler());
        def(SortExpression.class, new SortExpressionCompiler());
        def(StartsWith.class, new StartsWithCompiler());
        // The streaming variants of apply-templates and copy are routed to
        // InterpretedExpressionCompiler, while the plain ApplyTemplates and Copy classes above
        // have their own compilers.
        def(StreamingApplyTemplates.class, new InterpretedExpressionCompiler());
        def(StreamingCopy.class, new InterpretedExpressionCompiler());
        def(StringFn.class, new StringFnCompiler());
        def(StringJoin.class, new StringJoinCompiler());
        def(StringLength.class, new StringLengthCompiler());
        // Maps StringLiteral to a second LiteralCompiler instance; see the Literal entry above.
        def(StringLiteral.class, new LiteralCompiler());
        def(Substring.class, new SubstringCompiler());
        def(SubstringAfter.class, new SubstringAfterCompiler());
        def(SubstringBefore.class, new SubstringBeforeCompiler());
        def(SuppliedParameterReference.class, new SuppliedParameterReferenceCompiler());
        def(Sum.class, new SumCompiler());
        def(SwitchExpression.class, new SwitchExpressionCompiler());
        def(TailCallLoop.class, new TailCallLoopCompiler());
        def(TailExpression.class, new TailExpressionCompiler());
        def(TraceExpression.class, new TraceExpressionCompiler());
        def(Translate.class, new TranslateCompiler());
        // TryCatch is keyed by its own class name but paired with TryCatchExpressionCompiler.
        def(TryCatch.class, new TryCatchExpressionCompiler());
        def(TupleExpression.class, new TupleExpressionCompiler());
        def(UseAttributeSets.class, new UseAttributeSetsCompiler());
        def(UserFunctionCall.class, new UserFunctionCallCompiler());
        def(ValueComparison.class, new ValueComparisonCompiler());
        def(ValueOf.class, new ValueOfCompiler());
        def(VariableReference.class, new VariableReferenceCompiler());
        def(VennExpression.class, new VennExpressionCompiler());
        // While is the last registration and, like the other InterpretedExpressionCompiler
        // entries, gets a fresh instance of its own.
        def(While.class, new InterpretedExpressionCompiler());
    }

    /**
     * Registration helper used only by the static block. HashMap.put silently replaces any
     * existing compiler for the same class, so a duplicate def keeps only the last one. The bound
     * on c lets only Expression subclasses be registered.
     */
    private static void def(Class<? extends Expression> c, ExpressionCompiler cg) {
        map.put(c, cg);
    }

    /**
     * Returns the compiler for exp in four stages. The first is an exact-class lookup in the
     * registry. If that misses, Java extension calls get a JavaExtensionFunctionCallCompiler.
     * Next, callable expressions get a special compiler chosen by their function's definition, or
     * otherwise a CallableExpressionCompiler. Everything else throws. A null exp fails with
     * NullPointerException at getClass().
     */
    public static ExpressionCompiler map(Expression exp) throws CannotCompileException {
        // getClass() gives the concrete runtime class, so a subclass of a registered type misses
        // here. For example, a subclass of Literal is not found through the Literal entry and goes
        // on to the instanceof checks below.
        ExpressionCompiler ec = map.get(exp.getClass());
        if (ec == null) {
            // Checked before CallableExpression, so an unregistered subclass of
            // JavaExtensionFunctionCall takes this branch whether or not it is also callable. It
            // gets a new compiler on every call rather than the shared registered one.
            if (exp instanceof JavaExtensionFunctionCall) {
                return new JavaExtensionFunctionCallCompiler();
            } else if (exp instanceof CallableExpression) {
                // Only IntegratedFunctionCall nodes are examined further. The definition behind
                // their function decides whether one of two dedicated compilers applies.
                if (exp instanceof IntegratedFunctionCall) {
                    final IntegratedFunctionCall fc = (IntegratedFunctionCall) exp;
                    // An ItemAt definition selects ItemAtCompiler; the instanceof test also
                    // accepts subclasses of ItemAt.
                    if (fc.getFunction().getDefinition() instanceof ItemAt) {
                        return new ItemAtCompiler();
                    } else if (fc.getFunction().getDefinition() instanceof IsWholeNumber) {
                        // An IsWholeNumber definition selects IsWholeNumberCompiler; this check
                        // runs only when the definition is not an ItemAt.
                        return new IsWholeNumberCompiler();
                    }
                }
                // Reached by every callable expression not matched above, including an
                // IntegratedFunctionCall whose definition is neither ItemAt nor IsWholeNumber.
                return new CallableExpressionCompiler();
            } else {
                // Unregistered expressions that are neither Java extension calls nor callable end
                // here. The exception is built from exp itself.
                throw new CannotCompileException(exp);
            }

        } else {
            // Returns the single instance created in the static block, so every expression of this
            // class shares one compiler object across calls.
            return ec;
        }
    }
}
