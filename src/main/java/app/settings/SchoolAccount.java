package app.settings;

/**
 * A student on the Notify Me list and the staff member's notification settings for them. A new
 * SchoolAccount (empty student ids) stands for a student not yet watched. The alerts hold "true"
 * or "false"; the thresholds are percents (100 means all).
 */
public class SchoolAccount {

	String studentGU = "";
	String studentSchoolYearGU = "";
	String studentId = "";
	public String studentName = "";
	String notifyStatus = "";
	public String assignmentAlert = "";
	public String gradeAlert = "";
	public String attendanceAlert = "";
	public String disciplineAlert = "";
	public String healthAlert = "";
	public int assignmentThreshold = 100;
	public int gradeThreshold = 100;

	public String getStudentGU() { return studentGU; }
	public String getStudentSchoolYearGU() { return studentSchoolYearGU; }
	public String getStudentId() { return studentId; }
	public String getDisplayName() { return studentName; }
	public String getNotifyStatus() { return notifyStatus; }
	public String getAssignmentStatus() { return assignmentAlert; }
	public String getGradesStatus() { return gradeAlert; }
	public String getAttendanceStatus() { return attendanceAlert; }
	public String getDisciplineStatus() { return disciplineAlert; }
	public String getHealthStatus() { return healthAlert; }

	/** The student's photo as other screens save it in the app's imageDir: sisNumber.png. */
	public String getPhotoFileName() {
		return studentId.isEmpty() ? "" : studentId + ".png";
	}

}
