package gradebook2;

import java.util.List;

/**
 * One class of a student's schedule (a Class element of the schedule reply). Text fields start
 * empty, never null, because TodayScheduleAdapter reads them without checks.
 */
public class ClassInfo {
	public String sectionGU = "";
	public String course = "";
	public String section = "";
	public String term = "";
	public String startPeriod = "";
	public String endPeriod = "";
	public String className = "";
	public String teacher = "";
	public String room = "";
	public String startTime = "";
	public String endTime = "";
	public String amBeginTime = "";
	public String pmBeginTime = "";
	/** "current", "past" or "future" against the time of day. */
	public String timeStatus = "";
	/** Absence codes of the AM and PM (or only) attendance. */
	public String amCode = "";
	public String pmCode = "";
	/** Daily attendance type, e.g. "Twice_Daily". */
	public String dailyType = "";
	public String meetingDays = "";

	private String teacherId = "";
	private String teacherEmail = "";
	private List<ClassEntry> additionalStaff;

	public void setStaffGu(String staffGu) {
		teacherId = staffGu;
	}

	public String getTeacherEmail() {
		return teacherEmail;
	}

	public void setStaffEmail(String staffEmail) {
		teacherEmail = staffEmail;
	}

	public List<ClassEntry> getAdditionalStaff() {
		return additionalStaff;
	}

	public void setAdditionalStaff(List<ClassEntry> additionalStaff) {
		this.additionalStaff = additionalStaff;
	}
}
