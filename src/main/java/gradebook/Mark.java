/*
 * Holds one grading mark of a course: its name, its calculated score as a display string and as a
 * raw value, a calculation summary, and the assignments, grade-calculation rows and standards
 * parsed inside it.
 */
package gradebook;

import java.util.List;

public class Mark {
	String markName = "";
	/**
	 * This list and the other two child lists stay null until the XML handler sets them at the
	 * Mark end tag; the string fields default to empty.
	 */
	List<Assignment> assignments;
	public List<Assignment> getAssignments() {
		return assignments;
	}

	public String getCalculatedScoreRaw() {
		return calculatedScoreRaw;
	}

	public String getCalculatedScoreString() {
		return calculatedScoreString;
	}

	public List<AssignmentGradeCalc> getAssignmentGradeCalcs() {
		return assignmentGradeCalcs;
	}

	/**
	 * Returns the list stored by setStandards, which the handler fills with StandardView entries.
	 */
	public List<Standard> getStandards() {
		return standardViews;
	}

	public String getMarkName() {
		return markName;
	}

	List<AssignmentGradeCalc> assignmentGradeCalcs;
	List<Standard> standardViews;

	String calculatedScoreString = "";

	String calculatedScoreRaw = "";

	String gradeCalculationSummary = "";

	public void setAssignments(List<Assignment> assignments) {
		this.assignments = assignments;
	}

	public void setCalculatedScoreRaw(String calculatedScoreRaw) {
		this.calculatedScoreRaw = calculatedScoreRaw;
	}

	public void setCalculatedScoreString(String calculatedScoreString) {
		this.calculatedScoreString = calculatedScoreString;
	}

	public void setAssignmentGradeCalcs(
			List<AssignmentGradeCalc> assignmentGradeCalcs) {
		this.assignmentGradeCalcs = assignmentGradeCalcs;
	}

	public void setStandards(List<Standard> standardViews) {
		this.standardViews = standardViews;
	}

	public void setGradeCalculationSummary(String gradeCalculationSummary) {
		this.gradeCalculationSummary = gradeCalculationSummary;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

}
