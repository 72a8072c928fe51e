package app.attendance;

/**
 * The result of a TardyRecording call: the student, the class they were recorded in, the
 * reporting period's two attendance counts, the server's messages and codes, and the name of the
 * saved photo file.
 */
public class TardyClassInfo {

	public String studentName = "";
	public String studentId = "";
	public String grade = "";
	public String periodName = "";
	public String altPeriodName = "";
	public String course = "";
	public String section = "";
	public String courseId = "";
	public String room = "";
	public String teacher = "";
	public String message = "";
	public String attType = "";
	public String photoFile = "";
	public String count1 = "0";
	public String count2 = "0";
	public String reportingPeriod = "";
	public String resultMessage = "";
	public String codeValue = "";
	public String resultCode = "";
	public String errorMessage = "";

}
