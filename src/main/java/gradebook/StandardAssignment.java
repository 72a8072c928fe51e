/*
 * Holds one assignment listed under a standard, as raw attribute strings. ReportCardHandler builds
 * one per StandardAssignmentView or StandardScreenAssignment element and adds it to the enclosing
 * standard's list.
 */
package gradebook;

public class StandardAssignment {
    String assignment;
    String type;
    /**
     * There is no getter for dueDate or mark; each of the other five fields has one.
     */
    String dueDate;
    String mark;
    String proficiency;
    String maxValue;
    String gradebookId;

    public String getAssignment() {
        return assignment;
    }

    public String getGradebookId() {
        return gradebookId;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getProficiency() {
        return proficiency;
    }

    public String getType() {
        return type;
    }

    public void setAssignment(String assignment) {
        this.assignment = assignment;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setGradebookId(String gradebookId) {
        this.gradebookId = gradebookId;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public void setProficiency(String proficiency) {
        this.proficiency = proficiency;
    }

    public void setType(String type) {
        this.type = type;
    }
}
