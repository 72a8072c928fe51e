/*
 * Holds one standard's subject, mark, description, proficiency and maximum value as raw attribute
 * strings, plus its assignment list. ReportCardHandler fills it from either a StandardView element
 * or a Standard element.
 */
package gradebook;

import java.util.List;

public class Standard {
    String subject;
    String mark;
    String description;
    String proficiency;
    String maxValue;
    /**
     * Set when the element closes, to the list the handler built for it; it stays null until then.
     */
    List<StandardAssignment> assignments;

    public String getDescription() {
        return description;
    }

    public List<StandardAssignment> getAssignments() {
        return assignments;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getProficiency() {
        return proficiency;
    }

    public String getSubject() {
        return subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAssignments(List<StandardAssignment> assignments) {
        this.assignments = assignments;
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

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
