/*
 * Holds the outcome of one update as filled in by UpdateResponseParser: a result code, a class
 * record value and an error message.
 */
package app.zentavo;

public class UpdateResult {
    private String errorMessage;
    private String result;
    private String classRecord;

    /**
     * Every field starts as an empty string, so the getters never return null unless a setter was
     * given null.
     */
    public UpdateResult() {
        this.errorMessage = "";
        this.result = "";
        this.classRecord = "";
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResult() {
        return result;
    }

    public void setClassRecord(String value) {
        this.classRecord = value;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
