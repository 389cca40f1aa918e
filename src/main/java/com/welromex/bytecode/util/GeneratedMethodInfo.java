package com.welromex.bytecode.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Information about a method being generated: its generator, labels, the slot of the dynamic
 * context, and the local variables holding the current SequenceReceiver.
 */
public class GeneratedMethodInfo {

    Generator currentGenerator;

    boolean debug;

    private int contextVariablePosition;

    private boolean contextIsArgument;

    private final Stack<Integer> receiverPositions = new Stack<Integer>();

    private final List<LabelInfo> labels = new ArrayList<LabelInfo>();

    /**
     * Record where the context is held.
     *
     * @param position   the argument or local variable position
     * @param isArgument true if the position is an argument
     */
    public void pushContextVariableInfo(int position, boolean isArgument) {
        contextVariablePosition = position;
        contextIsArgument = isArgument;
    }

    public int getContextVariablePosition() {
        return contextVariablePosition;
    }

    public boolean isContextVariableAnArgument() {
        return contextIsArgument;
    }

    /**
     * @param position the local variable holding the current receiver, or -1 for the context's
     */
    public void pushSequenceReceiverInfo(int position) {
        receiverPositions.push(position);
    }

    public int popSequenceReceiverInfo() {
        return receiverPositions.pop();
    }

    /**
     * @return the local variable holding the current receiver, or -1 if the context holds it
     */
    public int getSequenceReceiverPosition() {
        return receiverPositions.isEmpty() ? -1 : receiverPositions.peek();
    }

    /**
     * @param type the class of the values the variable holds
     * @return a new local variable of the method
     */
    public int allocateLocal(Class type) {
        return currentGenerator.newLocal(type);
    }

    /**
     * @param name a name for the label, used in error messages
     * @return a new label, to be placed later
     */
    public LabelInfo newLabel(String name) {
        LabelInfo label = new LabelInfo(name);
        labels.add(label);
        return label;
    }

    /**
     * Place the label at the current position of the code.
     */
    public void placeLabel(LabelInfo label) {
        currentGenerator.mark(label.label);
        label.placed = true;
    }

    /**
     * @return a new label placed at the current position of the code
     */
    public LabelInfo placeNewLabel(String name) {
        LabelInfo label = newLabel(name);
        placeLabel(label);
        return label;
    }

    /**
     * @throws IllegalStateException if a label was created and never placed
     */
    public void checkLabels() {
        for (LabelInfo label : labels) {
            if (!label.placed) {
                throw new IllegalStateException("Label " + label.name + " was never placed");
            }
        }
    }
}
