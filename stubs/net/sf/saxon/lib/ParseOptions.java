// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.lib;

/** Options for parsing and validating a document. */
public class ParseOptions {
    private boolean continueAfterValidationErrors;
    private boolean addCommentsAfterValidationErrors;
    private boolean checkEntityReferences;
    private ValidationStatisticsRecipient statisticsRecipient;
    public boolean isContinueAfterValidationErrors() { return continueAfterValidationErrors; }
    public void setContinueAfterValidationErrors(boolean keepGoing) { continueAfterValidationErrors = keepGoing; }
    public boolean isAddCommentsAfterValidationErrors() { return addCommentsAfterValidationErrors; }
    public void setAddCommentsAfterValidationErrors(boolean addComments) {
        addCommentsAfterValidationErrors = addComments;
    }
    public boolean isCheckEntityReferences() { return checkEntityReferences; }
    public void setCheckEntityReferences(boolean check) { checkEntityReferences = check; }
    public ValidationStatisticsRecipient getValidationStatisticsRecipient() { return statisticsRecipient; }
    public void setValidationStatisticsRecipient(ValidationStatisticsRecipient recipient) {
        statisticsRecipient = recipient;
    }
}